/*
 * On a button click, dismisses the dialog when one is given and only then calls the callback's
 * onConfirm, so the callback runs after the dialog closes.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final UiHelper.ConfirmCallback callback;

    ConfirmDismissListener(UiHelper.ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (dialog != null) {

            dialog.dismiss();
        }

        callback.onConfirm();
    }
}
