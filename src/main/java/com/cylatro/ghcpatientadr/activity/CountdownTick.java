package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cylatro.ghcpatientadr.R;

/**
 * One countdown step on the UI thread; after countdownSeconds drops below zero the dialog closes
 * and actions lock.
 */
class CountdownTick implements Runnable {
    private final AppointmentCountdownTask task;

    CountdownTick(AppointmentCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.countdownSeconds--;
        // once the countdown runs out, close the dialog and lock the buttons
        if (this.task.activity.countdownSeconds < 0) {
            this.task.dialog.dismiss();
            Animation animation = AnimationUtils.loadAnimation(this.task.activity.activity,
                    R.anim.slide_bottom_out);
            this.task.activity.preNowLayout.startAnimation(animation);
            this.task.activity.preNowLayout.setVisibility(View.GONE);
            this.task.activity.findViewById(R.id.btn_pre_confirm).setClickable(false);
            this.task.activity.findViewById(R.id.btn_online_consult).setClickable(false);
            this.task.activity.findViewById(R.id.btn_call_hotline).setClickable(false);
            // Reset to 3 so a later countdown starts fresh; cancelling stops further ticks.
            this.task.activity.countdownSeconds = 3;
            this.task.activity.countdownTimer.cancel();
        }
    }
}
