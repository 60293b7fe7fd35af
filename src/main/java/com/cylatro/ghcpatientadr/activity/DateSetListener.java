/*
 * Writes a date chosen in a DatePickerDialog into PatientEditActivity's birthday field as
 * year-month-day text.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final PatientEditActivity activity;

    DateSetListener(PatientEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int dayOfMonth) {
        StringBuilder builder = new StringBuilder();
        // DatePicker months are zero-based, hence +1; fields are not zero-padded, so 5 March 1990
        // (month 2) becomes "1990-3-5".
        builder.append(year).append("-").append((month + 1))
                .append("-").append(dayOfMonth);
        activity.birthdayText.setText(builder.toString());
    }
}
