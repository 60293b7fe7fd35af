/*
 * Turns the assistant lookup response into an Assistant and opens ChatActivity with it, the
 * assistant jump source and the expert's specialist id. The activity's progress dialog is
 * dismissed after the launch, or on failure, where nothing else happens.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Assistant;

class ExpertChatCallback extends HttpCallback<String> {

    final ExpertDetialActivity activity;

    ExpertChatCallback(ExpertDetialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        Assistant assistant = JSON.parseObject(response.result, Assistant.class);
        //页面跳转传递数据
        Intent intent = new Intent(activity, ChatActivity.class);
        // Intent extras are matched by exact key string, so the keys, including the spelling
        // "assiatant", must stay as written.
        intent.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
        intent.putExtra("assiatant", assistant);
        intent.putExtra("doctorId", activity.doctorMsg.getSpecialistId());
        activity.startActivity(intent);
        activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        activity.progressDialog.dismiss();
    }
}
