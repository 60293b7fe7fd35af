/*
 * Puts the date picked in a DatePickerDialog into the edit screen's birthday text.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EditPatientDateListener implements DatePickerDialog.OnDateSetListener {

    final EditPatientActivity activity;

    EditPatientDateListener(EditPatientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        StringBuilder birthday = new StringBuilder();
        // DatePicker months are zero-based, hence the +1; numbers are not zero-padded, so month
        // index 0 and day 5 end in "-1-5".
        birthday.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
        activity.birthdayText.setText(birthday.toString());
    }
}
