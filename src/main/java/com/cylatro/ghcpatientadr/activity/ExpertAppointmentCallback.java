/*
 * Handles the expert appointment response by substring checks on the raw text, in the order
 * "reLogin", "success", "countOut". The first match wins, and a result matching none shows
 * nothing. Success and count-out each show a sized dialog and pass it to the activity's countdown;
 * they differ only in dialog kind and text.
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

class ExpertAppointmentCallback extends HttpCallback<String> {

    final ExpertDetialActivity activity;
    final ProgressDialog dialog;

    ExpertAppointmentCallback(ExpertDetialActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // Dismissed before any check, so the progress dialog closes for every success response,
        // empty ones included.
        dialog.dismiss();
        if (!StringHelper.isEmpty(response.result)) {
            if (response.result.contains("reLogin")) {
                UiHelper.logout(activity.activity);
            } else if (response.result.contains("success")) {
                final Dialog confirmDialog = UiHelper.getAlertDialogConfirm(activity.activity, "预约申请已提交", "您的预约申请已提交，我们的客服人员会尽快与您联系，以确定预约细节!");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                //横向宽度为屏幕的8/10
                int w = ScreenUtils.getDisplayWidth(activity) * 8 / 10;
                //高度为宽度的65%
                int h = w * 13 / 20;
                // With a 1080-pixel display, w = 1080*8/10 = 864 and h = 864*13/20 = 561, the
                // integer division dropping the .6.
                confirmDialog.getWindow().setLayout(w, h);
                activity.startCountdown(confirmDialog);
            } else if (response.result.contains("countOut")) {
                final Dialog confirmDialog = UiHelper.getAlertDialogFail(activity.activity, "已多次提交申请", "今日我们已多次收到您的预约信息，安和客服将尽快与您联系");
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                //横向宽度为屏幕的8/10
                int w = ScreenUtils.getDisplayWidth(activity) * 8 / 10;
                //高度为宽度的65%
                int h = w * 13 / 20;
                confirmDialog.getWindow().setLayout(w, h);
                activity.startCountdown(confirmDialog);
            }
        }
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        // Failure only logs and dismisses; no dialog is shown to the user.
        Log.e("HttpException", "-----" + strMsg);
        dialog.dismiss();
    }
}
