/*
 * Turns the server's assistant record into a chat screen. The JSON body is parsed into an
 * Assistant and passed to ChatActivity under the "assiatant" extra, with a marker saying the chat
 * was opened from the assistant entry. Either outcome dismisses AppointActivity's wait dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.AppConstants;
import com.cylatro.ghcpatientadr.bean.Assistant;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;

class AssistantCallback extends HttpCallback<String> {

	final AppointActivity activity;

	AssistantCallback(AppointActivity appointActivity) {
		activity = appointActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		Assistant assistant = JSON.parseObject(response.result, Assistant.class);
		Intent i = new Intent(activity, ChatActivity.class);
		i.putExtra("jumpfrom", AppConstants.JUMP_FROM_ASSISTANT);
		i.putExtra("assiatant", assistant);
		activity.startActivity(i);
		activity.waitDialog.dismiss();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.waitDialog.dismiss();
	}

}
