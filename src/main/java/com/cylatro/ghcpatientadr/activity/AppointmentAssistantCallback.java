/*
 * Handles the reply to an HTTP request made from AppointmentActivity. On success it parses the
 * body as an Assistant and opens ChatActivity with it. On either outcome it dismisses the
 * activity's loading dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Assistant;

class AppointmentAssistantCallback extends HttpCallback<String> {
    private final AppointmentActivity activity;

    AppointmentAssistantCallback(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // fastjson maps the raw response string onto Assistant. Since the result goes into
        // putExtra, Assistant has to be Serializable or Parcelable.
        Assistant assistant = JSON.parseObject(response.result, Assistant.class);

        Intent intent = new Intent(this.activity, ChatActivity.class);
        intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
        intent.putExtra("assiatant", assistant);
        this.activity.startActivity(intent);
        // The dialog is closed only after the chat screen has been launched.
        this.activity.loadingDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException e, String s) {
        this.activity.loadingDialog.dismiss();
    }
}
