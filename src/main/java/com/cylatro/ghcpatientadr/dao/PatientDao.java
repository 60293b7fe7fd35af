/*
 * Keeps the signed-in user's patient records in the patients table. savePatients inserts a record
 * when no row with its patientId exists and otherwise updates the current user's row, and
 * saveAllPatients runs a list of such saves in one transaction. The query, delete and clear
 * methods filter by the current user's consumerId. The insert, update, delete, query, clear and
 * name-check paths dereference PatientApplication.getCurrentUser(), so a user must be signed in
 * before they run. The single instance keeps one writable database from the shared DBHelper.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class PatientDao {
    private Context context;
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private static PatientDao instance = null;

    private PatientDao(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(this.context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context only matters on the
     * first call.
     */
    public synchronized static PatientDao getInstance(Context context) {
        if (instance == null) {
            instance = new PatientDao(context);
        }
        return instance;
    }

    /**
     * The six SET values bind first, then patientId and userId for the WHERE clause, which is the
     * order updatePatients passes them in.
     */
    private String updateSql = "UPDATE " + DBHelper.TABLE_PATIENTS +
            " SET patientName = ?," +
            "patientSex = ?," +
            "patientBorn = ?," +
            "patientPhone = ?, " +
            "patientRelation = ?, " +
            "revisable = ? " +
            "WHERE patientId = ? AND userId=?";

    /**
     * The explicit column list fixes the binding order, independent of the table's declared column
     * order, which places revisable and userId before patientRelation.
     */
    private String insertSql = "INSERT INTO " + DBHelper.TABLE_PATIENTS +
            " (patientId,patientName,patientSex,patientBorn,patientPhone, patientRelation, revisable, userId) VALUES(?,?,?,?,?,?,?,?)";

    public void savePatients(Patients patients) {
        if (patients != null) {
            // The existence check ignores userId, while the update only matches the current user's
            // row; if the id exists only under another userId, the update changes no row and
            // nothing is stored.
            if (!hasPatients(patients.getPatientId())) {
                database.execSQL(insertSql, new Object[]{
                        patients.getPatientId(),
                        patients.getPatientName(),
                        patients.getPatientSex(),
                        patients.getPatientBorn(),
                        patients.getPatientPhone(),
                        patients.getPatientRelation(),
                        patients.getRevisable(),
                        PatientApplication.getCurrentUser().getConsumerId()});
            } else {
                updatePatients(patients);
            }
        }
    }

    /**
     * One transaction covers the whole list and is committed only after every save returns; any
     * exception, such as no signed-in user, ends it unmarked, so all saves from this list roll
     * back before the exception is printed.
     */
    public void saveAllPatients(List<Patients> patientsList) {
        database.beginTransaction();
        try {
            for (Patients patients : patientsList) {
                savePatients(patients);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            database.endTransaction();
            e.printStackTrace();
        }
    }

    public void updatePatients(Patients patients) {
        database.execSQL(updateSql, new Object[]{
                patients.getPatientName(),
                patients.getPatientSex(),
                patients.getPatientBorn(),
                patients.getPatientPhone(),
                patients.getPatientRelation(),
                patients.getRevisable(),
                patients.getPatientId(),
                PatientApplication.getCurrentUser().getConsumerId()});
    }

    public boolean hasPatients(String patientId) {
        // Bound as a selection argument and not filtered by userId.
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_PATIENTS + " WHERE patientId = ?", new String[]{patientId});
        // Returns true only when at least one row has this patientId.
        boolean isFlag = true;
        if (cursor != null && cursor.getCount() > 0) {
            isFlag = true;
        } else {
            isFlag = false;
        }
        closeCursor(cursor);
        return isFlag;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public void delete(String patientId) {
        // Deletes only the current user's copy of this patientId.
        database.execSQL("DELETE FROM " + DBHelper.TABLE_PATIENTS + " WHERE patientId = ? AND userId = ?", new Object[]{patientId, PatientApplication.getCurrentUser().getConsumerId()});
    }

    /**
     * Returns null, not an empty list, when the user has no patients, because toPatientList builds
     * a list only for a non-empty cursor.
     */
    public List<Patients> queryAllPatients() {
        UserInfo userInfo = PatientApplication.getCurrentUser();
        String sql = "SELECT * FROM " + DBHelper.TABLE_PATIENTS + " WHERE userId = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userInfo.getConsumerId())});
        return toPatientList(cursor);
    }

    public void clearPatients() {
        String sql = "DELETE FROM " + DBHelper.TABLE_PATIENTS + " WHERE userId = ?";
        // Removes every patient of the current user and leaves other users' rows in place.
        database.execSQL(sql, new Object[]{String.valueOf(PatientApplication.getCurrentUser().getConsumerId())});
    }

    private List<Patients> toPatientList(Cursor cursor) {
        List<Patients> list = null;
        // Zero rows leave list null. patientSex and patientRelation are stored in TEXT columns and
        // read back with getInt, so they need numeric text.
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            Patients patient = null;
            while (cursor.moveToNext()) {
                patient = new Patients();
                String patientId = cursor.getString(cursor.getColumnIndex("patientId"));
                String patientName = cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATIENT_NAME));
                int patientSex = cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_PATIENT_SEX));
                String patientBorn = cursor.getString(cursor.getColumnIndex("patientBorn"));
                String patientPhone = cursor.getString(cursor.getColumnIndex("patientPhone"));
                int patientRelation = cursor.getInt(cursor.getColumnIndex("patientRelation"));
                String revisable = cursor.getString(cursor.getColumnIndex("revisable"));
                patient.setPatientSex(patientSex);
                patient.setPatientPhone(patientPhone);
                patient.setPatientName(patientName);
                patient.setPatientId(patientId);
                patient.setPatientBorn(patientBorn);
                patient.setPatientRelation(patientRelation);
                patient.setRevisable(revisable);
                list.add(patient);
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * True when the current user already has a patient with exactly this name; = uses SQLite's
     * default case-sensitive comparison.
     */
    public boolean hasSimePatient(String patientName) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBHelper.TABLE_PATIENTS + " WHERE userId = ? AND patientName = ?", new String[]{PatientApplication.getCurrentUser().getConsumerId(), patientName});
        boolean has = cursor != null && cursor.getCount() > 0;
        closeCursor(cursor);
        return has;
    }

}
