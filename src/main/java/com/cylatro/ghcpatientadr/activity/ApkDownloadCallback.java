/*
 * Tracks an APK download for SettingActivity and mirrors it in that activity's notification.
 * Progress updates rewrite the notification text with a percentage, and success swaps in an
 * install intent so that tapping the notification opens the downloaded file. It writes the
 * activity's intent, pendingIntent and notification fields and reuses its notificationId, so each
 * update replaces the one notification.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.PendingIntent;
import android.util.Log;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;

import java.io.File;

class ApkDownloadCallback extends HttpCallback<File> {

	final SettingActivity activity;
	final File file;

	ApkDownloadCallback(SettingActivity settingActivity, File apkFile) {
		activity = settingActivity;
		file = apkFile;
	}

	@Override
	public void onSuccess(HttpResponse<File> response) {
		activity.intent = activity.buildInstallIntent(file);
		activity.pendingIntent =
			PendingIntent.getActivity(activity.activity, 0, activity.intent, 0);
		activity.notification.setLatestEventInfo(activity.activity, "安泰健康", "下载完成，点击安装", activity.pendingIntent);
		activity.notificationManager.notify(activity.notificationId, activity.notification);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.e("--SettingActivity-ex--","----"+msg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		// Multiplies before dividing so integer division keeps the percentage; for example, 3 of 8
		// bytes gives 300 / 8 = 37.
		int percent = (int)(100 * current / total);
		activity.notification.setLatestEventInfo(activity.activity, "安泰健康", percent + "%", activity.pendingIntent);
		activity.notificationManager.notify(activity.notificationId, activity.notification);
	}
}
