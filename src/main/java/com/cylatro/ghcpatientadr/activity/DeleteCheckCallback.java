/*
 * Handles the server check made before a patient is deleted. After the progress dialog closes, a
 * "reLogin" body logs out and closes the edit screen. Otherwise the JSON field "revisable"
 * decides: "yes" in any case opens a confirmation dialog whose DeleteConfirmListener calls
 * activity.deletePatient. Any other value shows a toast and saves the patient locally as not
 * revisable. An empty body shows the same toast without touching the database.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCheckCallback extends HttpCallback<String> {
    final PatientEditActivity activity;
    final ProgressDialog progressDialog;

    DeleteCheckCallback(PatientEditActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        progressDialog.dismiss();
        if (!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")) {
            UiHelper.logout(activity.activity);
            activity.finish();
        } else if (!StringHelper.isEmpty(response.result)) {
            try {
                JSONObject json = new JSONObject(response.result);
                // A body that is not JSON, or lacks "revisable", throws here and ends in the catch
                // below, so no dialog or toast appears.
                String revisable = json.getString("revisable");
                if (revisable != null && "yes".equalsIgnoreCase(revisable)) {
                    UiHelper.getAlertDialog(activity.activity, "删除患者", "确定要删除该患者吗", -1, new DeleteConfirmListener(this)).show();
                } else {
                    Toast.makeText(activity.activity, "患者信息已经生成了健康档案，不能修改", Toast.LENGTH_LONG).show();
                    // The local record is updated so it matches the server's answer that the
                    // patient can no longer be changed.
                    activity.patient.setRevisable("no");
                    PatientDao.getInstance(activity.activity).updatePatients(activity.patient);
                }
            } catch (JSONException e) {

            }
        } else {
            // An empty reply is treated like a non-revisable patient, though nothing is stored.
            Toast.makeText(activity.activity, "患者信息已经生成了健康档案，不能修改", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        progressDialog.dismiss();
    }
}
