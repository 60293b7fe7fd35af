/*
 * Holds a reference to the service station screen; its onClick is empty, so a view given this
 * listener takes taps without any effect.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class ServiceClickListener implements View.OnClickListener {
    final ServiceStationActivity activity;

    ServiceClickListener(ServiceStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
