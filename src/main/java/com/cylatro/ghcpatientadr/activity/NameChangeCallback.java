/*
 * Handles the server reply to a name change. A body containing "reLogin" logs the user out, opens
 * MainActivity and closes this screen. Any other non-empty body broadcasts the new name, updates
 * the current user and saves it to login preferences.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.util.Log;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class NameChangeCallback extends HttpCallback<String> {
    /**
     * The new name is fixed when the request is made, and is applied locally only once the server
     * answers.
     */
    private final String name;
    private final ChanageNameActivity activity;

    NameChangeCallback(ChanageNameActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // reLogin
        if (!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")) {
            // The reLogin test comes first, so a reply asking for re-login never updates the
            // stored name.
            UiHelper.logout(this.activity.activity);
            Intent intent = new Intent(this.activity.activity, MainActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (!StringHelper.isEmpty(response.result)) {
            // 发送广播
            BroadcastUtils.sendChangeUserName(this.activity.activity, this.name);

            // 更新用户名称数据
            UserInfo user = PatientApplication.getCurrentUser();
            // The in-memory user is changed before saving, so the stored login data matches the
            // broadcast name.
            user.setConsumerName(this.name);

            LoginPrefs.saveLoginUser(this.activity.activity, user);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Failures are only logged, and the local name stays as it was.
        Log.e("ChanageNameActivity:--HttpException", "-----" + s);
    }
}
