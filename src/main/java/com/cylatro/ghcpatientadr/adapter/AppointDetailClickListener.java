/*
 * Toggles one appointment row open or shut on click, keeping the Appoint's selected flag and the
 * holder's views in step. The flag holds the current state, so each click flips it and shows or
 * hides the detail layout with the matching up or down arrow.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.view.View;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.ServiceItemViewHolder;
import com.cylatro.ghcpatientadr.bean.Appoint;

class AppointDetailClickListener implements View.OnClickListener {
    final AppointAdapter adapter;
    final Appoint appoint;
    final ServiceItemViewHolder holder;

    AppointDetailClickListener(AppointAdapter adapter, Appoint appoint, ServiceItemViewHolder holder) {
        this.adapter = adapter;
        this.appoint = appoint;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The flag is read before it is flipped, so true means the row was open and this click
        // closes it. The arrow stays visible in both states; only its image changes.
        if (appoint.selected) { // collapse当前内容
            appoint.selected = !appoint.selected;
            holder.itemLayout.setVisibility(View.GONE);
            holder.downArrow.setVisibility(View.VISIBLE);
            holder.downArrow.setImageResource(R.mipmap.icon_down);
        } else { // expand内容
            appoint.selected = !appoint.selected;
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.downArrow.setVisibility(View.VISIBLE);
            holder.downArrow.setImageResource(R.mipmap.icon_up);
        }
    }
}
