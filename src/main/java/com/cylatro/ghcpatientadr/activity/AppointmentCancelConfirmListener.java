/*
 * Confirm-dialog callback: once the user confirms, it asks AppointmentActivity to cancel the
 * appointment, and dismissing the dialog changes nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class AppointmentCancelConfirmListener implements UiHelper.ConfirmCallback {
    private final AppointmentActivity activity;

    AppointmentCancelConfirmListener(AppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.cancelAppointment();
    }

    @Override
    public void onCancel() {
    }
}
