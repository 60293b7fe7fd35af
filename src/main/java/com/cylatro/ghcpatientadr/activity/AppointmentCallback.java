/*
 * Handles the server reply to an appointment request from HealthFileActivity. The progress dialog
 * is closed first, then the body is matched by substring. "success" shows a confirmation dialog
 * and "countOut" a too-many-requests dialog; each is sized to the screen and handed to
 * activity.startCountdown. "reLogin" logs the user out, while an empty or unmatched body only
 * closes the progress dialog. A network failure is logged and closes the progress dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.utils.ScreenUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

/**
 * 预约回调类
 */
/*package*/ class AppointmentCallback extends HttpCallback<String> {
    /*package*/ final HealthFileActivity activity;
    /*package*/ final ProgressDialog progressDialog;

    /*package*/ AppointmentCallback(HealthFileActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        progressDialog.dismiss();
        if (!StringHelper.isEmpty(response.result)) {
            // "success" is tested before "countOut", so a body containing both words is treated as
            // success.
            if (response.result.contains("success")) {
                Dialog dialog = UiHelper.getAlertDialogConfirm(activity.activity, "预约申请已提交", "您的预约申请已提交，我们的客服人员会尽快与您联系，以确定预约细节!");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                int displayWidth = ScreenUtils.getDisplayWidth(activity);
                // The dialog is 80% of the display width and 65% of that width high, with integer
                // division: a 1080 px display gives width 864 and height 13*864/20 = 561.
                int width = 8 * displayWidth / 10;
                int height = 13 * width / 20;
                dialog.getWindow().setLayout(width, height);
                // The dialog is passed on so the activity's countdown can close it later.
                activity.startCountdown(dialog);
            } else if (response.result.contains("countOut")) {
                Dialog dialog = UiHelper.getAlertDialogFail(activity.activity, "已多次提交申请", "今日我们已多次收到您的预约信息，瑞安客服将尽快与您联系");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                int displayWidth = ScreenUtils.getDisplayWidth(activity);
                int width = 8 * displayWidth / 10;
                int height = 13 * width / 20;
                dialog.getWindow().setLayout(width, height);
                // Same sizing and countdown as the success branch, only with the failure-style
                // dialog.
                activity.startCountdown(dialog);
            } else if (response.result.contains("reLogin")) {
                UiHelper.logout(activity.activity);
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("HttpException", "-----" + msg);
        progressDialog.dismiss();
    }
}
