/*
 * Card-style doctor row holder that looks up its head image, name, post, department, hospital,
 * expert text, rating bar, and collect icon and label once, when the row is created. Adapters then
 * bind recycled rows through these public fields. FollowedDoctorViewHolder extends it.
 */
package com.cylatro.ghcpatientadr;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class DoctorCardViewHolder extends RecyclerView.ViewHolder {

    public ImageView doctorHead;
    public TextView doctorName;
    public TextView postText;
    public TextView departmentText;
    public TextView hospitalText;
    public TextView expertText;
    public RatingBar ratingBar;
    public ImageView collectIcon;
    public TextView collectText;

    public DoctorCardViewHolder(View itemView) {
        super(itemView);

        // An id missing from the inflated layout leaves the matching field null, so the layout
        // must define all nine.
        doctorHead = (ImageView) itemView.findViewById(R.id.imageView_doctor_head);
        doctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
        postText = (TextView) itemView.findViewById(R.id.textView_post);
        departmentText = (TextView) itemView.findViewById(R.id.textView_department);
        hospitalText = (TextView) itemView.findViewById(R.id.textView_hospital);
        expertText = (TextView) itemView.findViewById(R.id.tv_expert);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        collectIcon = (ImageView) itemView.findViewById(R.id.imageView_collect);
        collectText = (TextView) itemView.findViewById(R.id.textView_collect);
    }
}
