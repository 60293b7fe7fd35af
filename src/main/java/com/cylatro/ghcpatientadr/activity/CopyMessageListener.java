/*
 * Click handler for the copy entry of a message's long-press popup. While the popup is showing, it
 * closes it and puts the message's text on the system clipboard, reaching the clipboard service
 * through the long-click listener's ChatActivity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.cylatro.ghcpatientadr.bean.ChatMsg;

class CopyMessageListener implements View.OnClickListener {
    final ChatActivity.LongClickListener listener;
    final PopupWindow popup;
    final ChatMsg message;

    CopyMessageListener(ChatActivity.LongClickListener listener, PopupWindow popup,
                        ChatMsg message) {
        this.listener = listener;
        this.popup = popup;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives after the popup has already closed does nothing, so nothing is
        // copied.
        if (popup.isShowing()) {
            popup.dismiss();
            ClipboardManager cmb = (ClipboardManager) listener.activity.
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(message.getMsgTxt());
        }
    }
}
