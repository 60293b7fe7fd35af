/*
 * Sets up the settings screen's toolbar through UiHelper's ToolbarCallback: the left image is made
 * visible and closes the screen when tapped, the centre text becomes "设置", and the right image is
 * left as it comes.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class SettingTitleBarBinder implements UiHelper.ToolbarCallback {

    final SettingActivity activity;

    SettingTitleBarBinder(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        // A new SettingBackClickListener is created each time UiHelper hands over the left image,
        // and it reaches the activity through this binder.
        imageView.setOnClickListener(new SettingBackClickListener(this));
    }

    @Override
    public void rightImageView(ImageView imageView) {
    }

    @Override
    public void centerTextView(TextView textView) {
        textView.setText("设置");
    }
}
