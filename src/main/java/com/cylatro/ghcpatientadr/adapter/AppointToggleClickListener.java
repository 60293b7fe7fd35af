/*
 * Toggles a patient appointment row open or shut on click: each click flips the Appoint's selected
 * flag and shows or hides the holder's item layout, switching the arrow between up and down.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.view.View;

import com.cylatro.ghcpatientadr.PatientViewHolder;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.Appoint;

class AppointToggleClickListener implements View.OnClickListener {
    final AppointAdapter adapter;
    final Appoint appoint;
    final PatientViewHolder holder;

    AppointToggleClickListener(AppointAdapter adapter, Appoint appoint, PatientViewHolder holder) {
        this.adapter = adapter;
        this.appoint = appoint;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The views are changed before the flag flips, so the check reads the state before this
        // click: true means open, and this click closes it.
        if (appoint.selected) { // collapse当前内容
            holder.itemLayout.setVisibility(View.GONE);
            holder.downArrow.setImageResource(R.mipmap.icon_down);
            holder.downArrow.setVisibility(View.VISIBLE);
            appoint.selected = !appoint.selected;
        } else { // expand当前内容
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.downArrow.setImageResource(R.mipmap.icon_up);
            holder.downArrow.setVisibility(View.VISIBLE);
            appoint.selected = !appoint.selected;
        }
    }
}
