/*
 * Confirm-dialog callback for AppointmentActivity: confirming places a phone call to a fixed
 * hotline number, and cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointmentCallConfirmListener implements UiHelper.ConfirmCallback {
    private final AppointmentActivity activity;

    AppointmentCallConfirmListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL dials at once instead of opening the dialer, so the CALL_PHONE permission
        // must be granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:4000-000-000"));
        this.activity.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
