/*
 * Opens a chat with an assistant from HealthFileActivity. The reply is parsed into an Assistant,
 * which is passed to ChatActivity together with the AppConstants.JUMP_FROM_ASSISTANT origin. The
 * activity's loading dialog closes whether the request succeeds or fails.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Assistant;

/* package */class OpenAssistantCallback extends HttpCallback<String> {
    final HealthFileActivity activity;

    OpenAssistantCallback(HealthFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        Assistant assistant = JSON.parseObject(response.result, Assistant.class);
        // 打开聊天界面
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
        // The extra key, spelled "assiatant", must match the key ChatActivity reads.
        intent.putExtra("assiatant", assistant);
        activity.startActivity(intent);
        activity.loadingDialog.dismiss();

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.loadingDialog.dismiss();
    }
}
