/*
 * Row holder for a service list item showing patient name, status, service icon and name, phone
 * number, times, a sort header, map image, down arrow and divider, all looked up once in the
 * constructor.
 */
package com.cylatro.ghcpatientadr;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ServiceItemViewHolder extends RecyclerView.ViewHolder {


    public TextView patientName;
    public TextView statusText;
    public ImageView statusIcon;
    public ImageView serviceIcon;
    public TextView serviceName;
    public TextView phoneNumber;
    public TextView time;
    public TextView preTime;
    public TextView serviceLabel;
    public RelativeLayout itemLayout;
    public ImageView downArrow;
    public TextView sortText;
    public RelativeLayout sortLayout;
    public ImageView mapImage;
    public TextView dividerLine;


    public ServiceItemViewHolder(View itemView) {
        super(itemView);
        patientName = (TextView) itemView.findViewById(R.id.tv_patient_name);
        statusText = (TextView) itemView.findViewById(R.id.tv_status);
        statusIcon = (ImageView) itemView.findViewById(R.id.imageView_status);
        serviceIcon = (ImageView) itemView.findViewById(R.id.imageView_service);
        // textView_service_name holds the service name, while textView_service feeds serviceLabel;
        // PatientViewHolder maps textView_service to its serviceName instead.
        serviceName = (TextView) itemView.findViewById(R.id.textView_service_name);
        phoneNumber = (TextView) itemView.findViewById(R.id.textView_phone_number);
        // time reads textView_time, whereas PatientViewHolder reads tv_time for its time field.
        time = (TextView) itemView.findViewById(R.id.textView_time);
        preTime = (TextView) itemView.findViewById(R.id.textView_pre_time);
        serviceLabel = (TextView) itemView.findViewById(R.id.textView_service);
        // itemLayout and sortLayout are cast to RelativeLayout, so those ids must be
        // RelativeLayouts in the row layout.
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
        downArrow = (ImageView) itemView.findViewById(R.id.imageView_down);
        sortText = (TextView) itemView.findViewById(R.id.tv_sort);
        sortLayout = (RelativeLayout) itemView.findViewById(R.id.relative_sort);
        mapImage = (ImageView) itemView.findViewById(R.id.imageMap);
        dividerLine = (TextView) itemView.findViewById(R.id.textView_line);
    }
}
