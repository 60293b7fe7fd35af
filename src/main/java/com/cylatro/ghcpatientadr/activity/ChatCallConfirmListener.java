/*
 * Confirm-dialog callback for ChatActivity: confirming places a direct call to the same fixed
 * hotline number used on the appointment screen, and cancelling does nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.Intent;
import android.net.Uri;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class ChatCallConfirmListener implements UiHelper.ConfirmCallback {
    private final ChatActivity activity;

    ChatCallConfirmListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL needs the CALL_PHONE permission, because it dials without asking again.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:4000-000-000"));
        this.activity.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
