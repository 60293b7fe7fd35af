/*
 * Positive-button handler for the delete-message dialog: it removes the message from the adapter's
 * list, refreshes the list, then deletes the stored copy keyed by its news time.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.DialogInterface;

import com.cylatro.ghcpatientadr.dao.MessageDao;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageLongClickListener parent;

    DeleteConfirmListener(MessageLongClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes via remove(Object), so the first element equal to the one now at the stored
        // position is dropped; an out-of-range position throws IndexOutOfBoundsException.
        this.parent.adapter.messages.remove(this.parent.adapter.messages.get(this.parent.position));
        this.parent.adapter.notifyDataSetChanged();
        MessageDao.getInstance(this.parent.adapter.context).deleteMessage(this.parent.message.getNewsTime());
    }
}
