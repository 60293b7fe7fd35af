/*
 * Back-arrow handler for the settings title bar: a tap finishes the SettingActivity reached
 * through the SettingTitleBarBinder that created it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class SettingBackClickListener implements View.OnClickListener {
    final SettingTitleBarBinder titleBarListener;

    SettingBackClickListener(SettingTitleBarBinder titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    @Override
    public void onClick(View v) {
        titleBarListener.activity.finish();
    }
}
