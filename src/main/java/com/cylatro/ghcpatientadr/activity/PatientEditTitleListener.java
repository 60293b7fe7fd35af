/*
 * Fills the toolbar slots of PatientEditActivity. The left icon closes the screen through
 * BackClickListener and the center text shows the view-mode title. The right icon shows the delete
 * image and forwards clicks to the activity. The center and right views are stored on the
 * activity, so RevisableCheckCallback can later hide or show the delete icon.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class PatientEditTitleListener implements UiHelper.ToolbarCallback {
    final PatientEditActivity activity;

    PatientEditTitleListener(PatientEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public void centerTextView(TextView textView) {
        activity.titleText = textView;
        activity.titleText.setText("查看患者信息");
    }

    @Override
    public void rightImageView(ImageView imageView) {
        activity.rightImageView = imageView;
        activity.rightImageView.setBackgroundResource(R.mipmap.icon_shanchu);
        activity.rightImageView.setVisibility(View.VISIBLE);
        // The activity itself is the click listener, so its own onClick handles the delete icon.
        imageView.setOnClickListener(activity);
    }
}
