/*
 * Negative-button handler for the delete-message dialog: its click does nothing, leaving
 * AlertDialog's own dismissal as the only effect.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener parent;

    CancelDialogListener(MessageLongClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
