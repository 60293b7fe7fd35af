/*
 * Click handler for the edit screen's back icon that finishes the activity reached through its
 * EditPatientTitleListener.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final EditPatientTitleListener listener;

    FinishOnClickListener(EditPatientTitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finish();
    }
}
