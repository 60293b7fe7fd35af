/*
 * Tests the patient editor, opened from the user screen's patient list, against the local backend.
 * Each test logs in with one server patient and opens its editor. The tests then check editing
 * through the server and the device store, deleting after confirmation, and the refusals once a
 * health file names the patient. The list is kept in a field so each test can check that it
 * follows the editor's changes.
 */
package com.cylatro.ghcpatientadr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cylatro.ghcpatientadr.activity.PatientEditActivity;
import com.cylatro.ghcpatientadr.activity.UserMsgActivity;
import com.cylatro.ghcpatientadr.dao.PatientDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PatientEditActivityTest extends AccountTestCase {

    /**
     * The user screen's patient list, stays open behind the editor.
     */
    private ListView patients;

    /** The user screen with the server's patients listed, and the editor of the first. */
    private PatientEditActivity openFirstPatient() throws InterruptedException {
        refuseCleartextHttp();
        UserMsgActivity user = start(UserMsgActivity.class);
        patients = user.findViewById(R.id.listView_patient);
        idleUntil(() -> patients.getCount() > 0);
        // Only the position matters here: clicking item 0 starts the editor for the first patient.
        patients.performItemClick(null, 0, 0);
        // The editor is started with the exact intent the user screen sent.
        return start(PatientEditActivity.class, shadowOf(user).getNextStartedActivity());
    }

    /** The first press asks the server and opens the form, the second saves the changes. */
    @Test
    public void editsAPatient() throws Exception {
        JSONObject consumer = loggedIn(PHONE, patient("p1", "王芳"));
        PatientEditActivity edit = openFirstPatient();
        Button save = edit.findViewById(R.id.btn_save_patient);
        // The first press fetches the patient from the server. Only then does the button switch to
        // the save label and the form open.
        save.performClick();
        idleUntil(() -> save.getText().toString().equals("保存"));

        ((EditText) edit.findViewById(R.id.et_patient_name)).setText("王芳芳");
        ((EditText) edit.findViewById(R.id.et_patient_phone)).setText("13922223333");
        // These choices must be stored on the server as sex 0 and relation 0.
        edit.findViewById(R.id.radioButton_sex_man1).performClick();
        edit.findViewById(R.id.radioButton3).performClick();
        save.performClick();

        // patient is the server's own object, so the wait below sees the update once the server
        // applies it.
        JSONObject patient = consumer.getJSONArray("patients").getJSONObject(0);
        idleUntil(() -> save.getText().toString().equals("编辑患者信息") && "王芳芳".equals(patient.getString("patientName")));
        assertEquals("13922223333", patient.getString("patientPhone"));
        assertEquals(0, patient.getIntValue("patientSex"));
        assertEquals(0, patient.getIntValue("patientRelation"));
        // The list on the user screen and the device store must both follow the edit.
        idleUntil(() -> "王芳芳".equals(patients.getItemAtPosition(0)));
        assertEquals("13922223333", PatientDao.getInstance(app).queryAllPatients().get(0).getPatientPhone());
    }

    /** Deleting the last patient, once confirmed, removes it on the server, on the device and from the list. */
    @Test
    public void deletesAPatient() throws Exception {
        JSONObject consumer = loggedIn(PHONE, patient("p1", "王芳"));
        PatientEditActivity edit = openFirstPatient();
        edit.findViewById(R.id.imageView_right).performClick();
        // A progress dialog shows first. Waiting until the latest dialog is another kind yields
        // the delete confirmation.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(edit::isFinishing);
        assertTrue(consumer.getJSONArray("patients").isEmpty());
        // With no patients left, the device store returns null rather than an empty list.
        assertNull(PatientDao.getInstance(app).queryAllPatients());
        idleUntil(() -> patients.getCount() == 0);
    }

    /** Once a health file names the patient, the server refuses and the device remembers it. */
    @Test
    public void keepsAPatientWithAHealthFile() throws Exception {
        JSONObject consumer = loggedIn(PHONE, patient("p1", "王芳"));
        PatientEditActivity edit = openFirstPatient();
        // The health file is added after the editor opened, so the server refuses the delete that
        // follows.
        synchronized (backend.state()) {
            backend.state().healthFiles.add(JSON.parseObject("{\"consumerPhone\":\"" + PHONE + "\",\"patientName\":\"王芳\"}"));
        }
        edit.findViewById(R.id.imageView_right).performClick();
        // The refusal is remembered on the device as revisable "no".
        idleUntil(() -> "no".equals(PatientDao.getInstance(app).queryAllPatients().get(0).getRevisable()));
        assertEquals("患者信息已经生成了健康档案，不能修改", ShadowToast.getTextOfLatestToast());
        // The latest dialog is no longer showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, consumer.getJSONArray("patients").size());

        // Resetting toasts ensures the next toast checked comes from the save press.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_save_patient).performClick();
        assertEquals("患者信息已经生成了健康档案，不能修改", ShadowToast.getTextOfLatestToast());
        // The button keeps its edit label, so the form did not open.
        assertEquals("编辑患者信息", ((Button) edit.findViewById(R.id.btn_save_patient)).getText().toString());
    }
}
