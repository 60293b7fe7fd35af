/*
 * Confirm-dialog callback for the patient edit screen that keeps the activity reference, while its
 * confirm and cancel handlers perform no action.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class EditPatientConfirmListener implements UiHelper.ConfirmCallback {

    final EditPatientActivity activity;

    EditPatientConfirmListener(EditPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
