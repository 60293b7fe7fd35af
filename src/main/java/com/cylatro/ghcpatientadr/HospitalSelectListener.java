/*
 * Handles a pick from ExpertFragment's hospital popup. The hospital filter replaces any department
 * filter, the list reloads from the first page, and the department label resets to its fixed
 * default text.
 */
package com.cylatro.ghcpatientadr;

import com.cylatro.ghcpatientadr.utils.PopupUtils;

class HospitalSelectListener implements PopupUtils.OnTextSelectListener {
    final ExpertFragment owner;

    HospitalSelectListener(ExpertFragment expertFragment) {
        owner = expertFragment;
    }

    @Override
    public void onTextViewString(String text, int position) {
        owner.hospitalText.setText(text);
        owner.hospitalId = null;
        owner.departmentId = null;
        // Position indexes hospitals because the popup rows were built from that list in order.
        owner.hospitalId = owner.hospitals.get(position).getHospitalId();
        owner.page = 0;
        owner.loadDoctors(0, null, owner.hospitalId);
        owner.deptText.setText("\u5168\u90E8\u79D1\u5BA4");
    }
}
