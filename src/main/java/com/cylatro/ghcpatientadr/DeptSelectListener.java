/*
 * Handles a pick from ExpertFragment's department popup: the department filter replaces any
 * hospital filter and the doctor list reloads from the first page.
 */
package com.cylatro.ghcpatientadr;

import com.cylatro.ghcpatientadr.utils.PopupUtils;

class DeptSelectListener implements PopupUtils.OnTextSelectListener {
    final ExpertFragment owner;

    DeptSelectListener(ExpertFragment expertFragment) {
        owner = expertFragment;
    }

    @Override
    public void onTextViewString(String text, int position) {
        owner.deptText.setText(text);
        owner.hospitalId = null;
        owner.departmentId = null;
        // The popup rows were built from departments in the same order, so position indexes that
        // list directly.
        owner.departmentId = owner.departments.get(position).getDepartmentId();
        owner.page = 0;
        owner.loadDoctors(0, owner.departmentId, null);
        // The hospital label goes back to its fixed default text, since the hospital filter was
        // just cleared.
        owner.hospitalText.setText("\u5168\u90E8\u533B\u9662");
    }
}
