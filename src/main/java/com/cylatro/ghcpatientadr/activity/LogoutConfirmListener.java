/*
 * Runs when the user confirms logout in a dialog on the settings screen. It drops the cached user
 * held in PatientApplication, clears the saved login through LoginPrefs, broadcasts the logout,
 * hides the logout button and closes the settings screen.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.DialogInterface;
import android.view.View;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //先将缓存用户信息清空
        PatientApplication.getCurrentUser();
        // The in-memory user and the saved login are both cleared before the logout broadcast is
        // sent.
        PatientApplication.currentUser = null;
        LoginPrefs.logout(activity.activity);

        //发送退出登录的广播
        BroadcastUtils.sendLogout(activity.activity);

        // The button is hidden before finish(), which then closes the settings screen.
        activity.logoutButton.setVisibility(View.GONE); //隐藏退出登录按钮
        activity.finish();
    }
}
