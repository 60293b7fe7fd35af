/*
 * Back arrow on UserMsgActivity's title bar: while the sex options panel is open, it only hides
 * that panel and clears the flag; otherwise it finishes the activity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {

	final UserMsgTitleListener titleListener;

	TitleBackClickListener(UserMsgTitleListener userMsgTitleListener) {
		titleListener = userMsgTitleListener;
	}

	@Override
	public void onClick(View v) {
		if (!titleListener.activity.sexOptionsVisible) {
			titleListener.activity.finish();
		} else {
			titleListener.activity.sexOptions.setVisibility(View.GONE);
			titleListener.activity.sexOptionsVisible = false;
		}
	}
};
