/*
 * Click handler for the toolbar back icon set up by PatientEditTitleListener; it finishes the
 * PatientEditActivity that listener holds.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PatientEditTitleListener listener;

    /*package*/ BackClickListener(PatientEditTitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finish();
    }
}
