/*
 * Opens the expert detail screen for one doctor when a list item is tapped. The click runs five of
 * the doctor's text fields through StringHelper.cutKey and writes the results back onto the same
 * DoctorMsg. It then puts that object in an Intent under the key "doctor" and starts
 * ExpertDetialActivity from the adapter's context.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.content.Intent;
import android.view.View;

import com.cylatro.ghcpatientadr.activity.ExpertDetialActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.utils.StringHelper;

class ExpertItemClickListener implements View.OnClickListener {
    final SearchExpertAdapter adapter;
    final DoctorMsg doctor;

    ExpertItemClickListener(SearchExpertAdapter searchExpertAdapter, DoctorMsg doctorMsg) {
        adapter = searchExpertAdapter;
        doctor = doctorMsg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ExpertDetialActivity.class);
        // These setters change the DoctorMsg passed to the constructor in place, so a second tap
        // on the same item runs cutKey again on values that have already been through it.
        doctor.setSpecialistName(StringHelper.cutKey(doctor.getSpecialistName()));
        doctor.setSpecialistStrongth(StringHelper.cutKey(doctor.getSpecialistStrongth()));
        doctor.setSpecialistDepartment(StringHelper.cutKey(doctor.getSpecialistDepartment()));
        doctor.setSpecialistHospital(StringHelper.cutKey(doctor.getSpecialistHospital()));
        doctor.setSpecialistLevel(StringHelper.cutKey(doctor.getSpecialistLevel()));
        intent.putExtra("doctor", doctor);
        adapter.context.startActivity(intent);
    }
}
