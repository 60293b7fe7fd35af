/*
 * Handles the answer to an avatar upload on UserMsgActivity. A re-login answer logs the user out
 * and closes the screen. Otherwise the body is read as JSON, and a success result stores the
 * returned head path on the current user, saves that user to login preferences and broadcasts the
 * change.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

class HeadPathUpdateCallback extends HttpCallback<String> {

	final UserMsgActivity activity;

	HeadPathUpdateCallback(UserMsgActivity userMsgActivity) {
		activity = userMsgActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		// The re-login check needs a non-empty body; an empty body falls through to the JSON
		// parse, and the JSONException that parse throws is caught below.
		if(!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")){
			UiHelper.logout(activity.activity);
			activity.finish();
		}else{
			try {
				JSONObject jsonObject = new JSONObject(response.result);
				if("success".equals(jsonObject.getString("result"))){
					String headPath = jsonObject.getString("headPath");
					UserInfo user= PatientApplication.getCurrentUser();
					user.setPath(headPath);
					LoginPrefs.saveLoginUser(activity.activity, user);
					BroadcastUtils.sendChangeUserMsg(activity.activity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(HttpException e, String str) {
		Log.e("HttpException","--------"+str);
		e.printStackTrace();
	}

}
