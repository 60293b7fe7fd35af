/*
 * Receives the login verification code: the "code" field of the JSON reply is stored in
 * LoginActivity.checkCode and polling is started. A parse error is printed and polling is skipped,
 * and a network failure does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeCallback extends HttpCallback<String> {
    final LoginActivity activity;

    VerifyCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // 解析checkCode
        String jsonString = response.result;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // checkCode is set before startPolling is called, so it is in place when polling
            // begins; a missing "code" key throws and skips both steps.
            activity.checkCode = jsonObject.getString("code");
            // Only that a code arrived is logged, not its value.
            Log.e("checkCode", "----received");
            activity.startPolling();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }
}
