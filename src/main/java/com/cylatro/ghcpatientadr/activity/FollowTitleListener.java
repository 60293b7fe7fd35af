/*
 * Configures the shared toolbar for the follow screen. The left image is made visible and closes
 * the activity through FollowBackListener, the center shows a fixed title, and the right image is
 * left untouched.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class FollowTitleListener implements UiHelper.ToolbarCallback {

    final FollowActivity activity;

    FollowTitleListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView leftImageView) {
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(new FollowBackListener(this));
    }

    @Override
    public void centerTextView(TextView centerTitleTextView) {
        centerTitleTextView.setText("我的关注");
    }

    @Override
    public void rightImageView(ImageView rightImageView) {

    }
}
