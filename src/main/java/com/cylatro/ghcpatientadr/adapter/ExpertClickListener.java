/*
 * Opens the expert detail screen from an expert list row, passing the doctor and the row position
 * as extras and waiting for a result under request code 10014.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;

class ExpertClickListener implements View.OnClickListener {
    final ExpertAdapter adapter;
    final DoctorMsg doctor;
    final int position;

    ExpertClickListener(ExpertAdapter adapter, DoctorMsg doctorMsg, int position) {
        this.adapter = adapter;
        this.doctor = doctorMsg;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be an Activity, since the launch casts it in order to call
        // startActivityForResult.
        Intent intent = new Intent(adapter.context, ExpertDetialActivity.class);
        intent.putExtra("doctor", doctor);
        intent.putExtra("position", this.position);
        ((Activity) adapter.context).startActivityForResult(intent, 10014);
    }
}
