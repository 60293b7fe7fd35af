/*
 * Closes the clicked dialog by dismissing and then cancelling it; it holds no callback, so no
 * ConfirmCallback method runs.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (dialog != null) {
            dialog.dismiss();

            dialog.cancel();
        }
    }
}
