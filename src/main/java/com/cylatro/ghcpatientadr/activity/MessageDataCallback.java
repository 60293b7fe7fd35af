/*
 * Pulls the user's messages while SplashActivity runs and stores them locally. A re-login answer
 * logs the user out. Otherwise the content field of the JSON body is parsed into Message items,
 * and a non-empty list is saved through MessageDao, the time in login preferences is updated, and
 * BroadcastUtils.sendLoadRead is sent.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.dao.MessageDao;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDataCallback extends HttpCallback<String> {

	final SplashActivity activity;

	MessageDataCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		try {
			if (!StringHelper.isEmpty(response.result)) {
				if (response.result.contains("reLogin")) {
					UiHelper.logout(activity.activity);
				} else {
					JSONObject jsonObject =
						new JSONObject(response.result);
					String messagesStr = jsonObject.getString("content");
					if (!StringHelper.isEmpty(messagesStr)) {
						List<Message> messages =
							JSON.parseArray(messagesStr, Message.class);
						// Saving, the time update and the broadcast happen only when at least one
						// message arrived, so an empty fetch leaves the stored time unchanged.
						if (messages != null && messages.size() > 0) {
							MessageDao messageDao = MessageDao.getInstance(activity.activity);
							messageDao.saveAllMessage(messages);
							LoginPrefs.editTime(activity.activity);
							BroadcastUtils.sendLoadRead(activity.activity);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		Log.e("error","-------"+msg);
	}

}
