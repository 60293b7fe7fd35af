/*
 * Doctor card holder for followed doctors that adds a cancel-follow label.
 */
package com.cylatro.ghcpatientadr;

import android.view.View;
import android.widget.TextView;

public class FollowedDoctorViewHolder extends DoctorCardViewHolder {

    public TextView cancelFollowText;

    public FollowedDoctorViewHolder(View itemView) {
        super(itemView);
        cancelFollowText = (TextView) itemView.findViewById(R.id.textView_cancel_follow);

        // The base constructor has already bound ratingBar, so it can be hidden here.
        ratingBar.setVisibility(View.GONE);
    }
}
