/*
 * Row holder for a patient list item. It combines the patient name, time and status with the
 * doctor's head image, name, post, department and hospital, plus a sort header, service name, map
 * image, down arrow and divider. Every view is looked up once, in the constructor.
 */
package com.cylatro.ghcpatientadr;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PatientViewHolder extends RecyclerView.ViewHolder{

    public TextView patientName;
    public TextView time;
    public ImageView statusIcon;
    public TextView statusText;
    public ImageView doctorHead;
    public TextView doctorName;
    public TextView doctorPost;
    public TextView department;
    public TextView hospital;
    public TextView sortText;
    public RelativeLayout sortLayout;
    public RelativeLayout itemLayout;
    public TextView preTime;
    public TextView serviceName;
    public ImageView mapImage;
    public ImageView downArrow;
    /**
     * The divider is typed as a TextView, so the layout's textView_line must be a TextView or the
     * cast fails.
     */
    public TextView dividerLine;
    public PatientViewHolder(View itemView) {
        super(itemView);
        patientName = (TextView) itemView.findViewById(R.id.tv_patient_name);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        statusIcon = (ImageView) itemView.findViewById(R.id.imageView_status);
        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        doctorHead = (ImageView) itemView.findViewById(R.id.imageView_doctor_head);
        doctorName = (TextView) itemView.findViewById(R.id.tv_doctor_name);
        doctorPost = (TextView) itemView.findViewById(R.id.tv_doctor_post);
        // Department comes from textView_dept, unlike tv_department in DoctorViewHolder.
        department = (TextView) itemView.findViewById(R.id.textView_dept);
        hospital = (TextView) itemView.findViewById(R.id.textView_hospital);
        sortText = (TextView) itemView.findViewById(R.id.tv_sort);
        // sortText and sortLayout use the same tv_sort and relative_sort ids as
        // ServiceItemViewHolder, as do itemLayout, preTime, mapImage, downArrow and dividerLine.
        sortLayout = (RelativeLayout) itemView.findViewById(R.id.relative_sort);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
        preTime = (TextView) itemView.findViewById(R.id.textView_pre_time);
        // serviceName is bound to textView_service, the id that ServiceItemViewHolder binds to
        // serviceLabel rather than to textView_service_name.
        serviceName = (TextView) itemView.findViewById(R.id.textView_service);
        mapImage = (ImageView) itemView.findViewById(R.id.imageMap);
        downArrow = (ImageView) itemView.findViewById(R.id.imageView_down);
        dividerLine = (TextView) itemView.findViewById(R.id.textView_line);
    }
}
