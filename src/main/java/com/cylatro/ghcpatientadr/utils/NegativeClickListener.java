/*
 * Forwards each click to the callback's onCancel regardless of dialog or button, behaving the same
 * as CancelClickListener.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final UiHelper.ConfirmCallback callback;

    NegativeClickListener(UiHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        callback.onCancel();
    }
}
