/*
 * Timer task that moves work to the UI thread on each run, posting a ServiceCountdownTick that
 * reads this task's activity and dialog; Timer tasks run on a background thread, while dialog and
 * view changes must happen on the main thread.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;

import java.util.TimerTask;

//触发倒计时
class ServiceDialogDismissTask extends TimerTask {
    final ServiceStationActivity activity;
    final Dialog dialog;

    ServiceDialogDismissTask(ServiceStationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ServiceCountdownTick(this));
    }
}
