/*
 * Timer task holding the activity and the dialog the countdown will close; each firing posts a
 * CountdownTick to the UI thread.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;

import java.util.TimerTask;

class AppointmentCountdownTask extends TimerTask {
    final AppointmentActivity activity;
    final Dialog dialog;

    AppointmentCountdownTask(AppointmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's background thread, so view changes must be posted
        // through runOnUiThread.
        this.activity.runOnUiThread(new CountdownTick(this));
    }
}
