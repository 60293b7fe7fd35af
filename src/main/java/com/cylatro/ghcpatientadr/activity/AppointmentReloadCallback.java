/*
 * Callback for a request whose reply body is ignored. On success it closes the progress dialog and
 * refreshes the screen by calling loadAppointments. On failure it logs the message and closes the
 * dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpResponse;

class AppointmentReloadCallback extends HttpCallback<String> {
    private final ProgressDialog dialog;
    private final AppointmentActivity activity;

    AppointmentReloadCallback(AppointmentActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        this.dialog.dismiss();
        // The refresh runs only on success, so a failed request leaves the displayed status
        // unchanged.
        this.activity.loadAppointments();
    }

    @Override
    public void onFailure(HttpException e, String s) {
        Log.e("", "---HttpException---" + s);
        this.dialog.dismiss();
    }
}
