/*
 * Handles the appointment-status query for AppointmentActivity. It stores the parsed Appointment
 * on the activity and shows one of three sections, chosen by the result string. It dismisses the
 * progress dialog on success and on failure.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Appointment;

class AppointmentQueryCallback extends HttpCallback<String> {
    private final ProgressDialog dialog;
    private final AppointmentActivity activity;

    AppointmentQueryCallback(AppointmentActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // The parsed object replaces the activity's appointment field before any check, so a null
        // parse also clears any earlier value.
        this.activity.appointment = JSON.parseObject(response.result, Appointment.class);
        if (this.activity.appointment != null) {
            // A result string other than these three leaves section visibility as it was, but the
            // dialog is still dismissed below.
            if ("noAppointment".equals(this.activity.appointment.getResult())) {
                this.activity.setSectionVisibility(View.GONE, View.GONE, View.VISIBLE);
            } else if ("waitAppointment".equals(this.activity.appointment.getResult())) {
                this.activity.setSectionVisibility(View.GONE, View.VISIBLE, View.GONE);
            } else if ("succeedAppointment".equals(this.activity.appointment.getResult())) {
                this.activity.setSectionVisibility(View.VISIBLE, View.GONE, View.GONE);
                // Only the succeeded state fills in details, using the appointment just stored on
                // the activity.
                this.activity.initSuccessData(this.activity.appointment);
            }
        }
        this.dialog.dismiss();
    }

    @Override
    public void onFailure(HttpException e, String s) {
        this.dialog.dismiss();
    }
}
