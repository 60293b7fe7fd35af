/*
 * Routes a click to HealthFileActivity's onBackPressed, the same handling as the system back key.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class HealthFileBackListener implements View.OnClickListener {

    final HealthFileActivity activity;

    HealthFileBackListener(HealthFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
