/*
 * Closes the appointment screen when the toolbar's back icon is tapped, reaching the activity
 * through the title-bar listener that created it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class AppointmentBackClickListener implements View.OnClickListener {
    private final AppointmentTitleBarListener titleBarListener;

    AppointmentBackClickListener(AppointmentTitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    @Override
    public void onClick(View v) {
        this.titleBarListener.activity.finish();
    }
}
