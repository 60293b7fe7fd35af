/*
 * Runs on the UI thread for each tick of HealthFileCountdownTask. It counts down
 * HealthFileActivity's countdownSeconds, and when the count goes negative it closes the dialog and
 * slides out popLijiyuyueView. It then shows the no-health-file layout with its three buttons made
 * non-clickable.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cylatro.ghcpatientadr.R;

class HealthFileCountdownRunnable implements Runnable {
    final HealthFileCountdownTask task;

    HealthFileCountdownRunnable(HealthFileCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Lowers the activity's countdownSeconds. Only after it goes below zero is the
        // dialog closed and the no-file layout shown.
        --task.activity.countdownSeconds;
        if (task.activity.countdownSeconds < 0) {
            // 关闭Dialog对话框
            task.dialog.dismiss();
            // popLijiyuyueView is set to GONE right after the slide-out animation is started on
            // it.
            Animation animation = AnimationUtils.loadAnimation(task.activity.activity, R.anim.slide_bottom_out);
            task.activity.popLijiyuyueView.startAnimation(animation);
            task.activity.popLijiyuyueView.setVisibility(View.GONE);
            // 显示无健康档案的布局,并禁用其中的按钮
            task.activity.findViewById(R.id.vg_no_health_file).setVisibility(View.VISIBLE);
            task.activity.findViewById(R.id.tv_no_health_file_text).setVisibility(View.VISIBLE);
            task.activity.findViewById(R.id.tmp_vg_bottom_button).setVisibility(View.VISIBLE);
            task.activity.findViewById(R.id.btn_call_hotline).setClickable(false);
            task.activity.findViewById(R.id.btn_pre_confirm).setClickable(false);
            task.activity.findViewById(R.id.btn_online_consult).setClickable(false);
            // 重置倒计时并取消定时器
            task.activity.countdownSeconds = 3;
            // A cancelled java.util.Timer takes no further tasks, so a later countdown needs a new
            // Timer.
            task.activity.countdownTimer.cancel();
        }
    }
}
