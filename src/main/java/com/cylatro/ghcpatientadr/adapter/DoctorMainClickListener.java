/*
 * Opens the expert detail screen for one doctor card on the main page, passing the DoctorMsg under
 * the "doctor" extra and starting it without waiting for a result.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;

class DoctorMainClickListener implements View.OnClickListener {
    final DoctorMainAdapter adapter;
    final DoctorMsg msg;

    DoctorMainClickListener(DoctorMainAdapter adapter, DoctorMsg doctorMsg) {
        this.adapter = adapter;
        this.msg = doctorMsg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ExpertDetialActivity.class);
        intent.putExtra("doctor", msg);
        adapter.context.startActivity(intent);
    }
}
