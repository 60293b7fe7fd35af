/*
 * Handles the reply to an appointment submission. If the body contains "success", it shows a
 * confirmation dialog sized to the screen and starts the activity's countdown with it. It then
 * switches to the waiting section.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.utils.ScreenUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointmentSubmitCallback extends HttpCallback<String> {
    private final ProgressDialog dialog;
    private final AppointmentActivity activity;

    AppointmentSubmitCallback(AppointmentActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        this.dialog.dismiss();
        // An empty body, or one lacking the substring "success", is ignored once the progress
        // dialog has closed.
        if (!StringHelper.isEmpty(response.result) && response.result.contains("success")) {
            Dialog dialog = UiHelper.getAlertDialogConfirm(this.activity.activity, "预约申请已提交",
                    "您的预约申请已提交，我们的客服人员会尽快与您联系，以确定预约细节!");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Example: on a 1080-pixel-wide display, width = 1080*8/10 = 864 and height =
            // 864*13/20 = 561, since integer division drops the .6.
            int width = ScreenUtils.getDisplayWidth(this.activity) * 8 / 10;
            int height = width * 13 / 20;
            dialog.getWindow().setLayout(width, height);
            // The countdown gets this dialog so that CountdownTick can dismiss it once the seconds
            // fall below zero.
            this.activity.startCountdown(dialog);
            this.activity.setSectionVisibility(View.GONE, View.VISIBLE, View.GONE);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        Log.e("HttpException", "-----" + s);
        this.dialog.dismiss();
    }
}
