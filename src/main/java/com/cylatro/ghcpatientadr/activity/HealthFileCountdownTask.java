/*
 * Timer task that carries the HealthFileActivity and the dialog to close; each run only posts a
 * HealthFileCountdownRunnable to the UI thread, which does the counting and the closing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;

import java.util.TimerTask;

class HealthFileCountdownTask extends TimerTask {
    final HealthFileActivity activity;
    final Dialog dialog;

    HealthFileCountdownTask(HealthFileActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Timer的线程与UI线程不是同一个线程，如果要对控件进行操作，必须依托Activity的runOnUiThread()方法，在UI线程中进行。
        activity.runOnUiThread(new HealthFileCountdownRunnable(this));
    }
}
