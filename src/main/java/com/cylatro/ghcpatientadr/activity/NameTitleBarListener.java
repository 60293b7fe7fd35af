/*
 * Builds the name-editing toolbar: the left icon becomes a back button, the centre shows the
 * activity's title, and the right icon becomes the save button. Both button listeners reach
 * ChanageNameActivity through this object's activity field.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class NameTitleBarListener implements UiHelper.ToolbarCallback {
    final ChanageNameActivity activity;

    NameTitleBarListener(ChanageNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.status_back);
        imageView.setOnClickListener(new NameBackClickListener(this));
    }

    @Override
    public void centerTextView(TextView textView) {
        textView.setText(this.activity.title);
    }

    @Override
    public void rightImageView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        // The save icon is set as the view's background, not its image resource.
        imageView.setBackgroundResource(R.drawable.status_change_name);
        imageView.setOnClickListener(new NameSaveClickListener(this));
    }
}
