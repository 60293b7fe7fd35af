/*
 * One countdown step for the service station dialog, posted to the UI thread by
 * ServiceDialogDismissTask. It decrements the activity's shared countdownSeconds. Once that falls
 * below zero it dismisses the dialog, slides the pre layout out, shows the original view group,
 * makes three buttons unclickable, resets the counter and cancels the activity's timer.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cylatro.ghcpatientadr.R;

class ServiceCountdownTick implements Runnable {
    final ServiceDialogDismissTask timerTask;

    ServiceCountdownTick(ServiceDialogDismissTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * Each tick lowers the countdown. The reset runs only once it goes below zero: starting from 3,
     * the fourth tick closes the dialog.
     */
    @Override
    public void run() {
        // countdownSeconds lives on the activity, so every tick sharing that activity counts down
        // the same value.
        timerTask.activity.countdownSeconds--; //倒计时递减
        if (timerTask.activity.countdownSeconds < 0) { //弹出框消失
            timerTask.dialog.dismiss();

            Animation slideOut = AnimationUtils.loadAnimation(timerTask.activity.activity, R.anim.slide_bottom_out);
            timerTask.activity.preLayout.startAnimation(slideOut);
            timerTask.activity.preLayout.setVisibility(View.GONE);
            timerTask.activity.findViewById(R.id.vg_original).setVisibility(View.VISIBLE);
            //重置按钮的可点击状态
            timerTask.activity.findViewById(R.id.btn_call_hotline).setClickable(false);
            timerTask.activity.findViewById(R.id.btn_pre_confirm).setClickable(false);
            timerTask.activity.findViewById(R.id.btn_online_consult).setClickable(false);
            // Reset before the timer is cancelled so a later countdown starts from 3 again.
            timerTask.activity.countdownSeconds = 3; //重置为3
            // Cancelling the activity's Timer stops further scheduled runs of the task.
            timerTask.activity.timer.cancel(); //取消计时
        }
    }
}
