/*
 * Forwards each click on a dialog button to the held callback's onConfirm, ignoring which dialog
 * or button fired it.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final UiHelper.ConfirmCallback callback;

    ConfirmClickListener(UiHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        callback.onConfirm();
    }
}
