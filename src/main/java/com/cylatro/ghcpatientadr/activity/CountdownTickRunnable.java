/*
 * Counts AppointActivity's countdown down by one per tick. Once the count passes zero, it closes
 * the dialog, slides the pre-appointment panel away, disables its three buttons and stops the
 * timer.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cylatro.ghcpatientadr.R;

class CountdownTickRunnable implements Runnable {

	final CountdownTask task;

	CountdownTickRunnable(CountdownTask countdownTask) {
		task = countdownTask;
	}

	@Override
	public void run() {
		task.activity.countdownSeconds--;
		// The body runs on the tick after zero, so a count starting at 3 goes 2, 1, 0, -1 and the
		// dialog closes on the fourth tick.
		if (task.activity.countdownSeconds < 0) {
			task.dialog.dismiss();
			Animation disAnim =
				AnimationUtils.loadAnimation(task.activity.activity, R.anim.slide_bottom_out);
			task.activity.preNowLayout.startAnimation(disAnim);
			task.activity.preNowLayout.setVisibility(View.GONE);
			task.activity.noMakeLayout.findViewById(R.id.textView_pre_now).setOnClickListener(task.activity);
			task.activity.findViewById(R.id.btn_pre_confirm).setClickable(false);
			task.activity.findViewById(R.id.btn_online_consult).setClickable(false);
			task.activity.findViewById(R.id.btn_call_hotline).setClickable(false);
			// Resets the counter so the next countdown starts from 3 again.
			task.activity.countdownSeconds = 3;
			task.activity.countdownTimer.cancel();
		}
	}

}
