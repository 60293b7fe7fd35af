/*
 * Caches the icon and name views of a service row when the holder is created, so a RecyclerView
 * adapter can bind each service's image and name to a recycled row without searching the view tree
 * again.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;

public class ServiceViewHolder extends RecyclerView.ViewHolder {

    public ImageView serviceImage;
    public TextView serviceName;

    public ServiceViewHolder(View v) {
        super(v);
        serviceImage = (ImageView) v.findViewById(R.id.imageView_service);
        serviceName = (TextView) v.findViewById(R.id.textView_service_name);
    }
}
