/*
 * Holds a health picture item's thumbnail view and picture-type label, looked up once per inflated
 * item so HealthImageAdapter can bind without repeated findViewById calls.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.R;
import android.support.v7.widget.RecyclerView;

public class HealthImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView text;

    public HealthImageViewHolder(View view) {
        super(view);
        this.image = (ImageView) view.findViewById(R.id.iv_health_detail_img);
        this.text = (TextView) view.findViewById(R.id.tv_health_detail_img);
    }
}
