/*
 * UI-thread tick of the login code countdown: it lowers countdownSeconds, shows the seconds left
 * on the get-code button, and once the count goes negative it stops the timer and re-enables
 * requests.
 */
package com.cylatro.ghcpatientadr.activity;

class LoginCountdownRunnable implements Runnable {
    final LoginCountdownTask task;

    /*package*/ LoginCountdownRunnable(LoginCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        --task.activity.countdownSeconds;
        // On the final tick this writes "(-1)s", which is replaced by the plain label later in the
        // same run.
        task.activity.getCodeButton.setText("(" + task.activity.countdownSeconds + ")s 重新获取");
        if (task.activity.countdownSeconds < 0) {
            // 取消定时器并重置倒计时
            task.activity.countdownTimer.cancel();
            task.activity.getCodeButton.setText("重新获取");
            // Clearing codeRequesting and restoring 60 prepares the next request to start a full
            // countdown.
            task.activity.codeRequesting = false;
            task.activity.countdownSeconds = 60;
        }
    }

}
