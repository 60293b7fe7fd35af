/*
 * Fills the appointment screen's toolbar: a visible back icon that finishes the activity, the
 * centre title "我的预约", and an untouched right-hand icon.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointmentTitleBarListener implements UiHelper.ToolbarCallback {
    /**
     * Package-visible so AppointmentBackClickListener can reach the activity it must finish.
     */
    final AppointmentActivity activity;

    AppointmentTitleBarListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new AppointmentBackClickListener(this));
    }

    @Override
    public void centerTextView(TextView textView) {
        textView.setText("我的预约");
    }

    @Override
    public void rightImageView(ImageView imageView) {
    }
}
