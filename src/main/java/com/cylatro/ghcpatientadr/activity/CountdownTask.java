/*
 * Hands each timer tick to AppointActivity's UI thread, where CountdownTickRunnable can touch
 * views, because a Timer runs its tasks on its own thread.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

	final AppointActivity activity;
	final Dialog dialog;

	CountdownTask(AppointActivity appointActivity, Dialog d) {
		activity = appointActivity;
		dialog = d;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new CountdownTickRunnable(this));
	}

}
