/*
 * Confirm handler for a dialog on AppointActivity: confirming starts a direct phone call to a
 * fixed hotline number, and cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointCallHotlineListener implements UiHelper.ConfirmCallback {

	final AppointActivity activity;

	AppointCallHotlineListener(AppointActivity appointActivity) {
		activity = appointActivity;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + "4000-000-000"));
		activity.activity.startActivity(intent);
	}

	@Override
	public void onCancel() {
	}

}
