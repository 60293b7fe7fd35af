/*
 * Reacts to the user's answer in the update dialog built by AppVersionCheckCallback: confirming
 * passes the new version's download URL and app name to the settings screen's downloadApk, and
 * cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.bean.AppVersion;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppUpdateConfirmListener implements UiHelper.ConfirmCallback {

    final AppVersionCheckCallback parent;
    final AppVersion version;

    AppUpdateConfirmListener(AppVersionCheckCallback parent, AppVersion version) {
        this.parent = parent;
        this.version = version;
    }

    @Override
    public void onConfirm() {
        String appName = version.getAppName();
        // parent.activity is the SettingActivity held by the version-check callback, so the
        // download starts from the screen that ran the check.
        parent.activity.downloadApk(version.getAppUrl(), appName);
    }

    @Override
    public void onCancel() {
    }
}
