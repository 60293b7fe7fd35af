/*
 * Confirmation callback for the hotline dialog: confirming starts a phone call to the fixed
 * service number through the owning activity, and cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

// 拨打热线
class CallHotlineListener implements UiHelper.ConfirmCallback {
    final HealthFileActivity.ActionClickListener holder;

    CallHotlineListener(HealthFileActivity.ActionClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL places the call directly, without the dialer, which Android permits only
        // with the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // 客服电话
        intent.setData(Uri.parse("tel:4000-000-000"));
        holder.owner.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
