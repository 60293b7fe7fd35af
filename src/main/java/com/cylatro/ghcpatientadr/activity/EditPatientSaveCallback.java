/*
 * Handles the patient save response by substring checks on the raw text. "reLogin" logs out and
 * goes to MainActivity. "success" parses the text as Patients, stores it locally, broadcasts the
 * change and finishes the screen. The progress dialog handed in by the caller is dismissed on
 * failure and on the other success paths.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.MainActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class EditPatientSaveCallback extends HttpCallback<String> {

    final EditPatientActivity activity;
    final ProgressDialog dialog;

    EditPatientSaveCallback(EditPatientActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // An empty result skips both checks and only dismisses the dialog.
        if (!StringHelper.isEmpty(response.result)) {
            // Checked before "success", so a response containing both words is handled as a
            // re-login.
            if (response.result.contains("reLogin")) {
                UiHelper.logout(activity.activity);
                Intent intent = new Intent(activity.activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            if (response.result.contains("success")) {
                Patients patients = JSON.parseObject(response.result, Patients.class);
                PatientDao.getInstance(activity.activity).savePatients(patients);
                BroadcastUtils.sendEditPatient(activity.activity);
                activity.finish();
            }
            // Logged for every non-empty response that is not a re-login, including a successful
            // save.
            Log.e("userinfo", "-----" + response.result);
        }
        dialog.dismiss();
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        Log.e("-HttpException-", "" + msg);
        dialog.dismiss();
    }
}
