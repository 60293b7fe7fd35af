/*
 * Forwards each click to the callback's onConfirm regardless of dialog or button, behaving the
 * same as ConfirmClickListener.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final UiHelper.ConfirmCallback callback;

    PositiveClickListener(UiHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        callback.onConfirm();
    }
}
