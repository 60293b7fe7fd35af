/*
 * Fills UserMsgActivity's toolbar through UiHelper's callback with a back arrow on the left, a
 * fixed title in the centre, and no right icon.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class UserMsgTitleListener implements UiHelper.ToolbarCallback {

	final UserMsgActivity activity;

	UserMsgTitleListener(UserMsgActivity userMsgActivity) {
		activity = userMsgActivity;
	}

	@Override
	public void leftImageView(ImageView iv_left) {
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.status_back);
		// The click handler receives this listener so it can reach the activity and its sex
		// options state.
		iv_left.setOnClickListener(new TitleBackClickListener(this));
	}

	@Override
	public void centerTextView(TextView tv_center) {
		tv_center.setText("用户信息");
	}

	@Override
	public void rightImageView(ImageView iv_right) {
		iv_right.setVisibility(View.GONE);
	}
}
