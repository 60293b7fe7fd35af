/*
 * Generic row holder that exposes an icon and four text slots as public fields; the constructor
 * only passes the row to the base holder.
 */
package com.cylatro.ghcpatientadr;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ListItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView primaryText;
    public TextView secondaryText;
    public TextView tertiaryText;
    public TextView quaternaryText;

    public ListItemViewHolder(View itemView) {
        super(itemView);
    }
}
