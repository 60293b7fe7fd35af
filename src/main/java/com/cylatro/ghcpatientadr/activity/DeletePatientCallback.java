/*
 * Handles the server reply to deleting a patient, by substring match in a fixed order. "reLogin"
 * logs out, opens MainActivity and closes the edit screen. "success" deletes the patient's local
 * row by id, sends the edit-patient broadcast, closes the progress dialog and finishes. "failure"
 * shows a dialog saying the patient already has a health file. A network failure only closes the
 * progress dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class DeletePatientCallback extends HttpCallback<String> {
    final PatientEditActivity activity;
    final ProgressDialog progressDialog;

    DeletePatientCallback(PatientEditActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")) {
            UiHelper.logout(activity.activity);
            Intent intent = new Intent(activity.activity, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (!StringHelper.isEmpty(response.result) && response.result.contains("success")) {
            // The local row is removed only after the server reports success, and the broadcast
            // follows the deletion so receivers see the updated table.
            PatientDao.getInstance(activity.activity).delete(activity.patient.getPatientId());
            BroadcastUtils.sendEditPatient(activity.activity);
            progressDialog.dismiss();
            activity.finish();
        } else if (!StringHelper.isEmpty(response.result) && response.result.contains("failure")) {
            // An empty title is passed, so the dialog shows only the message.
            Dialog dialog = UiHelper.getAlertDialogConfirm(activity.activity, "", "该患者已生成健康档案，不可编辑修改");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        progressDialog.dismiss();
    }
}
