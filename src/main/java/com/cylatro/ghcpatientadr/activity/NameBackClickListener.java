/*
 * Closes the name-editing screen when its back icon is tapped, without setting a result or saving
 * the edited text.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class NameBackClickListener implements View.OnClickListener {
    private final NameTitleBarListener titleBarListener;

    NameBackClickListener(NameTitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    @Override
    public void onClick(View v) {
        this.titleBarListener.activity.finish();
    }
}
