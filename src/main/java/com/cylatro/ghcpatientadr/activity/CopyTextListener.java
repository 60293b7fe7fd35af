/*
 * Click handler for a copy entry of an item's long-press popup. While the popup is showing, it
 * dismisses it and places a fixed string literal, not text taken from any item, on the clipboard
 * of the listener's ChatActivity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class CopyTextListener implements View.OnClickListener {
    final ChatActivity.ItemLongClickListener listener;
    final PopupWindow popup;

    CopyTextListener(ChatActivity.ItemLongClickListener listener, PopupWindow popup) {
        this.listener = listener;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
            ClipboardManager cmb = (ClipboardManager) listener.activity.
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("复制文本");
        }
    }
}
