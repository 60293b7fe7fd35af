/*
 * Handles the reply to an appointment request on the service station screen. The progress dialog
 * closes first. A body containing "success" or "countOut" then shows a confirm or fail dialog
 * sized to the screen and starts the activity's countdown with it, "reLogin" logs the user out,
 * and an empty or unmatched body does nothing more.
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
 * 预约申请请求回调
 */
class ServiceAppointCallback extends HttpCallback<String> {
    final ServiceStationActivity activity;
    final ProgressDialog progressDialog;

    ServiceAppointCallback(ServiceStationActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        progressDialog.dismiss();
        // The return comes after dismiss, so an empty body still closes the progress dialog.
        if (StringHelper.isEmpty(response.result)) return;
        // Checked in order, so a body containing "success" never reaches the "countOut" or
        // "reLogin" branches.
        if (response.result.contains("success")) {
            //预约申请已提交
            Dialog dialog = UiHelper.getAlertDialogConfirm(activity.activity,
                    "预约申请已提交", "您的预约申请已提交，我们的客服人员会尽快与您联系，以确定预约细节!");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            //设置弹出框的大小
            int displayWidth = ScreenUtils.getDisplayWidth(activity);
            // Width is 80% of the screen and height 65% of that width, both by integer division: a
            // 1080 px wide screen gives 864 by 561.
            int width = 8 * displayWidth / 10;
            int height = 13 * width / 20;
            dialog.getWindow().setLayout(width, height);


            //开启倒计时
            activity.startCountdown(dialog);
        } else if (response.result.contains("countOut")) {
            //已多次提交申请
            Dialog dialog = UiHelper.getAlertDialogFail(activity.activity,
                    "已多次提交申请", "今日我们已多次收到您的预约信息，康泰客服将尽快与您联系");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            //设置弹出框的大小
            int displayWidth = ScreenUtils.getDisplayWidth(activity);
            int width = 8 * displayWidth / 10;
            int height = 13 * width / 20;
            dialog.getWindow().setLayout(width, height);

            //开启倒计时
            activity.startCountdown(dialog);
        } else if (response.result.contains("reLogin")) {
            // No dialog is shown here; the user is logged out through UiHelper.
            UiHelper.logout(activity.activity);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("HttpException", "-----" + msg);
        progressDialog.dismiss();
    }


}
