/*
 * Compact doctor row holder that binds the head image, name, department, post title, hospital,
 * rating bar and a detail container once, at creation.
 */
package com.cylatro.ghcpatientadr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

public class DoctorViewHolder extends RecyclerView.ViewHolder{

    public ImageView doctorHead;
    public TextView doctorName;
    public TextView department;
    public TextView postTitle;
    public TextView hospital;
    public RatingBar ratingBar;
    public View detailLayout;

    public DoctorViewHolder(View itemView) {
        super(itemView);
        doctorHead = (ImageView) itemView.findViewById(R.id.imageView_doctor_head);
        doctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
        // Uses tv_department and tv_posttitle rather than the textView_ ids that
        // DoctorCardViewHolder reads, so each holder expects its own set of ids in the layout.
        department = (TextView) itemView.findViewById(R.id.tv_department);
        postTitle = (TextView) itemView.findViewById(R.id.tv_posttitle);
        hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        // Kept as a plain View with no cast, so the layout may use any view type for it.
        detailLayout = itemView.findViewById(R.id.linear_doctor_detail);
    }
}
