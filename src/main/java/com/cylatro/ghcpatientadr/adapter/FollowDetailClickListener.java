/*
 * Opens the expert detail screen for a row of the followed-doctors list, waiting for a result
 * under request code 10016.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;

class FollowDetailClickListener implements View.OnClickListener {
    final FollowAdapter adapter;
    final int position;

    FollowDetailClickListener(FollowAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The doctor is read from the adapter's list at click time, so the current entry at this
        // position is sent; the context is cast to Activity to launch for a result.
        DoctorMsg msg = this.adapter.doctors.get(this.position);
        Intent intent = new Intent(this.adapter.context, ExpertDetialActivity.class);
        intent.putExtra("doctor", msg);
        intent.putExtra("position", this.position);
        ((Activity) this.adapter.context).startActivityForResult(intent, 10016);
    }
}
