/*
 * Turns the assistant lookup response from the health detail screen into an Assistant and opens
 * ChatActivity with it and the assistant jump source. Unlike the expert screen, it adds no doctor
 * id. toggleProgress runs after the launch and on failure, so each response, success or failure,
 * calls it once.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Assistant;

class HealthDetailChatCallback extends HttpCallback<String> {

    final HealthDetailActivity activity;

    HealthDetailChatCallback(HealthDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        Assistant assistant = JSON.parseObject(response.result, Assistant.class);
        //页面跳转传递数据
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
        intent.putExtra("assiatant", assistant);
        activity.startActivity(intent);
        activity.toggleProgress();
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        activity.toggleProgress();
    }
}
