/*
 * Timer task whose each run posts an ExpertCountdownTick to the UI thread, because the Timer
 * thread must not change the views the tick touches.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;

import java.util.TimerTask;

class ExpertCountdownTask extends TimerTask {

    final ExpertDetialActivity activity;
    final Dialog dialog;

    ExpertCountdownTask(ExpertDetialActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ExpertCountdownTick(this));
    }
}
