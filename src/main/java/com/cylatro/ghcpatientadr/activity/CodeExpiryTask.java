/*
 * Timer task that cuts LoginActivity's pollLimit by 30 per run and expires the received checkCode
 * once the limit goes negative.
 */
package com.cylatro.ghcpatientadr.activity;

import java.util.TimerTask;

class CodeExpiryTask extends TimerTask {
    final LoginActivity activity;

    /*package*/ CodeExpiryTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pollLimit = activity.pollLimit - 30;
        // Starting at 300, the tenth run reaches 0 and the eleventh reaches -10, which stops the
        // timer, restores 300 and clears the code.
        if (activity.pollLimit < 0) {
            activity.pollTimer.cancel();
            activity.pollLimit = 300;
            activity.checkCode = null;
        }
    }
}
