/*
 * On confirm, starts a direct phone call to the fixed hotline number from the expert detail
 * screen; cancel does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class ExpertCallConfirmListener implements UiHelper.ConfirmCallback {

    final ExpertDetialActivity activity;

    ExpertCallConfirmListener(ExpertDetialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL dials without the dialer's confirm step and needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "4000-000-000"));
        activity.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
