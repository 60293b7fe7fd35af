/*
 * Drives EditPatientActivity in both of its modes against the test backend's consumer record. Each
 * test checks what reaches the server object, the local PatientDao store and the user screen's
 * patient list. Adding starts from UserMsgActivity: the intent its add button starts is used to
 * build the edit screen, and the test walks through the validation toasts before a full save.
 * Editing passes the "update" type and a stored Patients extra directly, and checks that each save
 * replaces the patient at its index instead of appending a new one. Every save is awaited until
 * the screen is finishing, because the save completes after the click returns.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.EditPatientActivity;
import com.cylatro.ghcpatientadr.activity.UserMsgActivity;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.dao.PatientDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class EditPatientActivityTest extends AccountTestCase {

    /**
     * From the user screen: an empty name, a name already listed and an invalid phone are refused;
     * a complete patient is added on the server, stored and listed, with the sex chosen last.
     */
    @Test
    public void addsAPatient() throws Exception {
        // The consumer starts with one patient, so the added patient is expected at index 1 both
        // on the server and in PatientDao.
        JSONObject consumer = loggedIn(PHONE, patient("p1", "王芳"));
        UserMsgActivity user = start(UserMsgActivity.class);
        ListView list = user.findViewById(R.id.listView_patient);
        // The existing patient must be listed before adding, so that the later count of 2 measures
        // only the new entry.
        idleUntil(() -> list.getCount() == 1);
        user.findViewById(R.id.btn_add_patient).performClick();
        EditPatientActivity add = start(EditPatientActivity.class, shadowOf(user).getNextStartedActivity());
        EditText name = add.findViewById(R.id.et_patient_name);
        EditText phone = add.findViewById(R.id.et_patient_phone);
        View save = add.findViewById(R.id.btn_save_patient);

        // With every field empty, the completeness check fails first.
        save.performClick();
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        name.setText("王芳");
        save.performClick();
        // The phone is still empty here, yet the duplicate-name toast appears, so a listed name is
        // refused before the phone is checked.
        assertEquals("您已添加该患者姓名，请重新输入要添加的患者姓名", ShadowToast.getTextOfLatestToast());
        name.setText("赵六");
        add.findViewById(R.id.radioButton_sex_woman1).performClick();
        // A three-digit phone with a name and sex set gives the same toast as missing fields, so
        // an invalid phone counts as incomplete.
        phone.setText("123");
        save.performClick();
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());

        phone.setText("13911112222");
        // The woman choice made earlier is overridden here, and the server expects 0, so the last
        // sex click wins and man is stored as 0.
        add.findViewById(R.id.radioButton_sex_man1).performClick();
        add.findViewById(R.id.tv_rel).performClick();
        // The second option of the relation picker both sets the label and is saved as relation 2.
        add.findViewById(R.id.radioButton2).performClick();
        assertEquals("亲友", ((TextView) add.findViewById(R.id.tv_rel)).getText().toString());
        add.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1990, 1, 3) is February 3, which is
        // saved as "1990-2-3" without zero padding.
        birthday.updateDate(1990, 1, 3);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Let the date callback update the birthday label before saving, or the save would miss
        // the date.
        shadowOf(Looper.getMainLooper()).idle();
        save.performClick();

        idleUntil(add::isFinishing);
        JSONObject added = consumer.getJSONArray("patients").getJSONObject(1);
        assertEquals("赵六", added.getString("patientName"));
        assertEquals(0, added.getIntValue("patientSex"));
        assertEquals("1990-2-3", added.getString("patientBorn"));
        assertEquals("13911112222", added.getString("patientPhone"));
        assertEquals(2, added.getIntValue("patientRelation"));
        // The stored row must carry the same patientId as the server record, so the local copy is
        // written from the server's answer.
        Patients stored = PatientDao.getInstance(app).queryAllPatients().get(1);
        assertEquals(added.getString("patientId"), stored.getPatientId());
        idleUntil(() -> list.getCount() == 2);
        // The patient list's items are the patient names themselves.
        assertEquals("赵六", list.getItemAtPosition(1));
    }

    /**
     * Edit mode: the stored patient is shown, a new name from the name screen and the sex from the
     * sex panel are saved as an update of that patient, whose own name is no duplicate.
     */
    @Test
    public void editsAPatient() throws Exception {
        // Both patients are seeded into PatientDao as well, so the edited one, at index 1, exists
        // locally as it would after loading.
        JSONObject consumer = loggedIn(PHONE, patient("p1", "王芳"), patient("p2", "李四"));
        List<Patients> patients = JSON.parseArray(consumer.getJSONArray("patients").toJSONString(), Patients.class);
        PatientDao.getInstance(app).saveAllPatients(patients);
        Patients stored = patients.get(1);
        EditPatientActivity edit = start(EditPatientActivity.class, new Intent(app, EditPatientActivity.class)
                .putExtra("type", "update").putExtra("patients", stored));
        // The stored patient's relation is shown on opening, and the later update keeps it as 1 on
        // the server.
        assertEquals("家人", ((TextView) edit.findViewById(R.id.tv_rel)).getText().toString());
        // Saving unchanged must pass even though this name is already listed, because it is the
        // patient's own name, and the stored sex of 1 is sent back.
        edit.findViewById(R.id.btn_save_patient).performClick();
        idleUntil(edit::isFinishing);
        assertEquals(1, consumer.getJSONArray("patients").getJSONObject(1).getIntValue("patientSex"));

        edit = start(EditPatientActivity.class, new Intent(app, EditPatientActivity.class)
                .putExtra("type", "update").putExtra("patients", stored));
        // The name is edited on a separate screen, whose answer is delivered here by hand as
        // RESULT_OK with the new name under "data".
        edit.findViewById(R.id.tv_patient_name).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", "李小四"));
        // The sex panel's man option maps to 0, as in the add flow.
        edit.findViewById(R.id.textView_user_sex).performClick();
        edit.findViewById(R.id.radioButton_sex_man).performClick();
        edit.findViewById(R.id.btn_save_patient).performClick();
        idleUntil(edit::isFinishing);
        // The count is still two, so the update replaced the patient in place instead of adding a
        // new one.
        assertEquals(2, consumer.getJSONArray("patients").size());
        JSONObject updated = consumer.getJSONArray("patients").getJSONObject(1);
        assertEquals("李小四", updated.getString("patientName"));
        assertEquals(0, updated.getIntValue("patientSex"));
        assertEquals(1, updated.getIntValue("patientRelation"));
        assertEquals("李小四", PatientDao.getInstance(app).queryAllPatients().get(1).getPatientName());
    }
}
