/*
 * Handles the reply to the app version check on the settings screen. The exact body "{}" means no
 * newer version and only shows a toast. Any other body is parsed as an AppVersion and shown in a
 * confirm dialog whose listener, AppUpdateConfirmListener, starts the download. A failed request
 * shows a failure toast.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.AppVersion;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

/**
 * App版本检查回调
 */
class AppVersionCheckCallback extends HttpCallback<String> {

    final SettingActivity activity;

    AppVersionCheckCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // The comparison is exact, so a body such as "{ }" or one with surrounding whitespace goes
        // to the parse branch.
        if ("{}".equals(response.result)) {
            //当前已是最新版本
            Toast.makeText(activity.activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        } else {
            AppVersion appVersion = JSON.parseObject(response.result, AppVersion.class);
            String appName = appVersion.getAppName();
            String appMsg = appVersion.getAppMessage();
            // An empty name falls back to a fixed title and an empty message to an empty body, so
            // the dialog gets no null text from here.
            String desc = StringHelper.isEmpty(appName) ? "康泰健康" : appName;
            String content = StringHelper.isEmpty(appMsg) ? "" : appMsg;

            // The listener receives this callback rather than the activity and reaches the screen
            // through the activity field.
            Dialog dialog = UiHelper.getAlertDialogConfirm(activity.activity, desc, content,
                    new AppUpdateConfirmListener(this, appVersion));
            dialog.show();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(activity.activity, "检查失败！", Toast.LENGTH_SHORT).show();
    }
}
