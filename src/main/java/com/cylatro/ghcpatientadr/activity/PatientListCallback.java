/*
 * Refreshes UserMsgActivity's patient list from the server. A re-login answer logs out and closes
 * the screen. Otherwise the patients field is parsed into Patients objects, their names fill the
 * list shown by patientAdapter, and the new set replaces the local PatientDao copy.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

class PatientListCallback extends HttpCallback<String> {

	final UserMsgActivity activity;

	PatientListCallback(UserMsgActivity userMsgActivity) {
		activity = userMsgActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		if (!StringHelper.isEmpty(response.result)) {
			if (response.result.contains("reLogin")) {
				UiHelper.logout(activity.activity);
				activity.finish();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					String patientsStr = jsonObject.getString("patients");
					activity.patients = JSON.parseArray(patientsStr, Patients.class);
					// Names are cleared before refilling, so a response with no patients empties
					// the shown list instead of leaving old names.
					activity.patientNames.clear();
					if (activity.patients != null && activity.patients.size() > 0) {
						for (Patients patient : activity.patients) {
							activity.patientNames.add(patient.getPatientName());
						}
					}
					activity.patientAdapter.notifyDataSetChanged();
					// The stored patients are cleared even when the new list is empty, so an empty
					// answer also empties the local copy.
					PatientDao.getInstance(activity.activity).clearPatients();
					if (activity.patientNames != null && activity.patientNames.size() > 0) {
						PatientDao.getInstance(activity.activity).saveAllPatients(activity.patients);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFailure(HttpException exception, String str) {
		Log.e("UserMsgActivity", "----" + str);
	}
}
