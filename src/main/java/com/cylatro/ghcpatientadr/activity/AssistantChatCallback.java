/*
 * Opens the chat screen once the assistant request succeeds. The body is parsed into an Assistant
 * and passed to ChatActivity together with a jump-source marker and the store's district id as the
 * company id. The progress dialog is closed on both success and failure, but only success starts
 * the chat.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.bean.Assistant;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;

/**
 * 助手聊天的回调
 */
class AssistantChatCallback extends HttpCallback<String> {

    final ServiceStationActivity activity;

    AssistantChatCallback(ServiceStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        //解析结果
        Assistant assistant = JSON.parseObject(response.result, Assistant.class);
        // Extras are looked up by key, so these keys, including the spelling "assiatant", must
        // stay in step with the code in ChatActivity that reads them.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
        intent.putExtra("assiatant", assistant);
        // The company id sent to the chat is the selected store's district id.
        intent.putExtra("companyId", activity.store.getDistrictId());
        activity.startActivity(intent);

        //关闭提示框
        activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.progressDialog.dismiss();
    }
}
