/*
 * Opens the map activity for an appointment's predicted service location when clicked.
 * Coordinates, address, service name and phone are read from the Appoint at click time and passed
 * as intent extras under fixed keys, which the receiving activity has to read by the same names.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.BaiduMapActivity;
import com.cylatro.ghcpatientadr.bean.Appoint;

class AppointMapClickListener implements View.OnClickListener {
    final AppointAdapter adapter;
    final Appoint appoint;

    AppointMapClickListener(AppointAdapter adapter, Appoint appoint) {
        this.adapter = adapter;
        this.appoint = appoint;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context starts the activity, so that context has to be one that can launch
        // activities.
        Intent intent = new Intent(adapter.context, BaiduMapActivity.class);
        intent.putExtra("latitude", appoint.getPredictLatitude());
        intent.putExtra("longitude", appoint.getPredictLongitude());
        intent.putExtra("address", appoint.getPredictAddress());
        intent.putExtra("serviceName", appoint.getPredictService());
        intent.putExtra("phone", appoint.getPredictMobile());
        adapter.context.startActivity(intent);
    }
}
