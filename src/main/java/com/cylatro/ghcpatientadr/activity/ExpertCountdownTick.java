/*
 * One UI-thread step of the expert screen countdown, sharing countdownSeconds, the dialog and the
 * timer with the activity and its task.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cylatro.ghcpatientadr.R;

class ExpertCountdownTick implements Runnable {

    final ExpertCountdownTask task;

    ExpertCountdownTick(ExpertCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Counts down the activity's countdownSeconds; starting at 3 gives four ticks before the
        // close.
        task.activity.countdownSeconds--;
        // On expiry the tick does several things. It dismisses the dialog, slides preLayout out
        // and shows the bottom bar. It makes the three action buttons unclickable, resets the
        // counter to 3 for the next countdown, and cancels the timer so no further ticks arrive.
        if (task.activity.countdownSeconds < 0) {
            task.dialog.dismiss();
            Animation animation = AnimationUtils.loadAnimation(task.activity.activity, R.anim.slide_bottom_out);
            task.activity.preLayout.startAnimation(animation);
            task.activity.preLayout.setVisibility(View.GONE);
            task.activity.bottomBar.setVisibility(View.VISIBLE);

            task.activity.findViewById(R.id.btn_call_hotline).setClickable(false);
            task.activity.findViewById(R.id.btn_pre_confirm).setClickable(false);
            task.activity.findViewById(R.id.btn_online_consult).setClickable(false);
            task.activity.countdownSeconds = 3;
            task.activity.timer.cancel();
        }
    }
}
