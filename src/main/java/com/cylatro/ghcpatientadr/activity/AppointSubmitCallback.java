/*
 * Reacts to the server's answer to an appointment submission by matching keywords in the raw
 * response text. Success shows a confirmation dialog, starts the activity's countdown that
 * dismisses it, and reloads the list from page 0. A count-limit answer shows a failure dialog with
 * the same countdown, and a re-login answer logs out and closes the activity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.ScreenUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointSubmitCallback extends HttpCallback<String> {

	final AppointActivity activity;
	final ProgressDialog dialog;

	AppointSubmitCallback(AppointActivity appointActivity, ProgressDialog progressDialog) {
		activity = appointActivity;
		dialog = progressDialog;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		// The progress dialog is dismissed before any check, so it also closes for an empty or
		// unrecognised body.
		dialog.dismiss();
		if (!StringHelper.isEmpty(response.result)) {
			if (response.result.contains("success")) {
				Dialog alertDialog = UiHelper.getAlertDialogConfirm(activity.activity, "预约申请已提交",
					"您的预约申请已提交，我们的客服人员会尽快与您联系，以确定预约细节!");
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				int screenWidth = ScreenUtils.getDisplayWidth(activity);
				int dialogWidth = screenWidth * 8 / 10;
				// Sizes the dialog to 80% of the screen width and 65% of that width in height; a
				// 1080-pixel screen gives 864 by 561.
				int dialogHeight = dialogWidth * 13 / 20;
				alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
				activity.startCountdown(alertDialog);
				activity.pageIndex = 0;
				activity.loadAppointments(activity.pageIndex);

			} else if (response.result.contains("countOut")) {
				Dialog alertDialog = UiHelper.getAlertDialogFail(activity.activity, "已多次提交申请", "今日我们已多次收到您的预约信息，安泰客服将尽快与您联系");
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				int screenWidth = ScreenUtils.getDisplayWidth(activity);
				int dialogWidth = screenWidth * 8 / 10;
				int dialogHeight = dialogWidth * 13 / 20;
				alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);
				activity.startCountdown(alertDialog);
			} else if (response.result.contains("reLogin")) {
				UiHelper.logout(activity.activity);
				activity.finish();
			}
		}
	}

	@Override
	public void onFailure(HttpException exception, String str) {
		Log.e("HttpException", "-----" + str);
		dialog.dismiss();
	}

}
