/*
 * Configures the shared toolbar for the patient edit screen. The left image becomes a visible back
 * icon that finishes the activity through FinishOnClickListener. The center title view is stored
 * on the activity, and the right image is left as it is.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class EditPatientTitleListener implements UiHelper.ToolbarCallback {

    final EditPatientActivity activity;

    EditPatientTitleListener(EditPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void leftImageView(ImageView leftImageView) {
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.status_back);
        leftImageView.setOnClickListener(new FinishOnClickListener(this));
    }

    @Override
    public void centerTextView(TextView centerTitleTextView) {
        activity.titleView = centerTitleTextView;
    }

    @Override
    public void rightImageView(ImageView rightImageView) {

    }
}
