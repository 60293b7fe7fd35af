/*
 * Loads the health files for HealthFileActivity, stores them in activity.healthFiles and displays
 * them. A successful reply is parsed with fastjson, while a network failure falls back to
 * activity.getAllHealthFiles(). The loading dialog is closed on both paths, after the list is
 * shown.
 */
package com.cylatro.ghcpatientadr.activity;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.HealthContent;

/**
 * 健康档案的回调类，返回值为 健康档案content列表
 */
/* package */ class HealthContentCallback extends HttpCallback<String> {
    final HealthFileActivity activity;

    HealthContentCallback(HealthFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        HealthContent healthContent;
        // Only this exact text maps to null; an empty list written any other way, such as with
        // spaces, still goes through the parser.
        if ("{\"content\":[]}".equals(response.result)) {
            activity.healthFiles = null;
        } else {
            healthContent = JSON.parseObject(response.result, HealthContent.class);
            activity.healthFiles = healthContent.getContent();
        }
        activity.showHealthFiles(activity.healthFiles);
        activity.healthFileLoadingDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // On failure the stored health files are shown instead of a server list.
        activity.healthFiles = activity.getAllHealthFiles();
        activity.showHealthFiles(activity.healthFiles);
        activity.healthFileLoadingDialog.dismiss();
    }
}
