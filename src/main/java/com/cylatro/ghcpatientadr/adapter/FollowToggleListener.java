/*
 * Toggles following for a row of the followed-doctors list. Each tap logs an analytics event, then
 * the row's label text decides the direction; the button background switches at once and the
 * request is sent with a callback that updates the label, the local store and broadcast listeners
 * on success.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.view.View;

import com.cylatro.ghcpatientadr.FollowedDoctorViewHolder;
import com.cylatro.ghcpatientadr.Analytics;
import com.cylatro.ghcpatientadr.HttpHelper;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;

class FollowToggleListener implements View.OnClickListener {
    final FollowAdapter adapter;
    final int position;
    final FollowedDoctorViewHolder holder;
    final String specialistId;

    FollowToggleListener(FollowAdapter adapter, int position, FollowedDoctorViewHolder holder, String specialistId) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.specialistId = specialistId;
    }

    @Override
    public void onClick(View v) {
        DoctorMsg msg = this.adapter.doctors.get(this.position);
        Analytics.onEvent(this.adapter.context, "医生关注量", msg.getSpecialistName() + " ID:" + msg.getSpecialistId());
        // Example: after a successful follow the label reads "取消关注", so this branch unfollows;
        // after an unfollow it reads "继续关注" and the follow branch runs. Until a reply arrives the
        // label is unchanged, so a second tap sends the same request again.
        if (this.holder.cancelFollowText.getText().toString().equals("取消关注")) {
            this.holder.cancelFollowText.setBackgroundResource(R.drawable.icon_weiguanzhu);
            HttpHelper.cancelExpert(this.specialistId, new CancelFollowCallback(this));
            return;
        }
        this.holder.cancelFollowText.setBackgroundResource(R.drawable.icon_yiguanzhu);
        HttpHelper.followExpert(this.specialistId, new FollowDoctorCallback(this));
    }
}
