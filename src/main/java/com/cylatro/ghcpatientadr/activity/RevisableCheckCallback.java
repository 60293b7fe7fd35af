/*
 * Handles the server's revisable check for PatientEditActivity's edit/save button. After the
 * progress dialog closes, a "reLogin" body logs out and closes the screen. A revisable patient
 * toggles between entering edit mode and saving the edits. A patient that is not revisable gets a
 * toast and is stored locally as not revisable, while an empty body only closes the dialog.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查档案的回调类
 */
/* package */ class RevisableCheckCallback extends HttpCallback<String> {
    final PatientEditActivity activity;
    final ProgressDialog progressDialog;

    RevisableCheckCallback(PatientEditActivity activity, ProgressDialog progressDialog) {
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
                String revisable = json.getString("revisable");
                // equalsIgnoreCase accepts "Yes", "yes" or "YES" alike.
                if (revisable != null && "Yes".equalsIgnoreCase(revisable)) {
                    // The first press enters edit mode and hides the delete icon, so the patient
                    // cannot be deleted while being edited.
                    if (!activity.editing) {
                        activity.enterEditMode();
                        activity.rightImageView.setVisibility(View.GONE);
                    } else {
                        // If readInputs rejects the inputs, nothing below runs and the screen
                        // stays in edit mode.
                        if (activity.readInputs()) {
                            // The age group is reported and the fields are locked before
                            // updatePatient sends the data.
                            activity.reportAgeGroup();
                            activity.setEditable(false);
                            activity.updatePatient();
                            activity.saveButton.setText("编辑患者信息");
                            // This sets editing back to false, so the next press starts a new
                            // edit.
                            activity.editing = !activity.editing;
                            // The view-mode widgets come back: the relation and sex pickers are
                            // hidden, the sex text is shown and the delete icon returns.
                            activity.relationGroup.setVisibility(View.GONE);
                            activity.sexText.setVisibility(View.VISIBLE);
                            activity.sexGroup.setVisibility(View.GONE);
                            activity.rightImageView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Toast.makeText(activity.activity, "患者信息已经生成了健康档案，不能修改", Toast.LENGTH_LONG).show();
                    activity.patient.setRevisable("no");
                    // The local record is updated so it matches the server's answer that the
                    // patient can no longer be changed.
                    PatientDao.getInstance(activity.activity).updatePatients(activity.patient);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        progressDialog.dismiss();
    }
}
