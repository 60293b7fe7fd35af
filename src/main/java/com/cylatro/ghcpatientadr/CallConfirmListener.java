/*
 * Confirmation callback for a phone call: confirming builds an ACTION_CALL intent for the stored
 * number and starts it from the host fragment's activity, while cancelling does nothing.
 */
package com.cylatro.ghcpatientadr;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class CallConfirmListener implements UiHelper.ConfirmCallback {

    final String phone;
    final StoreFragment host;

    CallConfirmListener(StoreFragment host, String phone) {
        this.host = host;
        this.phone = phone;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        host.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
