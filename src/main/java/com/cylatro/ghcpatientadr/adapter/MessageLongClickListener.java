/*
 * A long press on a message row asks for confirmation before deleting it: the dialog is titled
 * with the message name, confirming runs DeleteConfirmListener and cancelling runs
 * CancelDialogListener.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.cylatro.ghcpatientadr.bean.Message;

class MessageLongClickListener implements View.OnLongClickListener {
    final MyMessageAdapter adapter;
    final Message message;
    final int position;

    MessageLongClickListener(MyMessageAdapter myMessageAdapter, Message message, int position) {
        this.adapter = myMessageAdapter;
        this.message = message;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
        builder.setTitle(this.message.getNewsName());
        builder.setMessage("确定要删除本条信息吗");
        builder.setPositiveButton("确定", new DeleteConfirmListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
