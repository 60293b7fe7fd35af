/*
 * Dials a hotline after the user confirms: the number becomes a tel: URI and is handed to the
 * system with ACTION_CALL from the service station screen; cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

// 拨打热线
class CallHotlineConfirmListener implements UiHelper.ConfirmCallback {

    final ServiceStationActivity activity;
    final String phoneNumber;

    CallHotlineConfirmListener(ServiceStationActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL places the call directly instead of opening the dialer, which on Android
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // For example, phoneNumber "12345" becomes "tel:12345".
        intent.setData(Uri.parse("tel:" + phoneNumber));
        activity.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
