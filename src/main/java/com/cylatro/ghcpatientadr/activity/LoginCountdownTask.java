/*
 * Timer task for the login code countdown; each run only posts a LoginCountdownRunnable to the UI
 * thread, where the button and counter are changed.
 */
package com.cylatro.ghcpatientadr.activity;

import java.util.TimerTask;

class LoginCountdownTask extends TimerTask {
    final LoginActivity activity;

    /*package*/ LoginCountdownTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer的线程与UI线程不是同一个线程，如果要对控件进行操作，必须依托Activity的runOnUiThread()方法，在UI线程中进行。
        activity.runOnUiThread(new LoginCountdownRunnable(this));
    }
}
