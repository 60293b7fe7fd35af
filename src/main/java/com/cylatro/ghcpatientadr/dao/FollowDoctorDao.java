/*
 * Keeps the logged-in user's followed doctors in two places: rows of the follow table tagged with
 * a consumer id, and the collect-doctors id list on the cached UserInfo, which is saved back
 * through LoginPrefs. One instance, built on the first getInstance call, holds the writable
 * database for every call. The follow and cancel methods check the table with hasFollowDoctor
 * before writing, so each user gets at most one row per doctor, and then update the cached list.
 * The list-import methods make the same inserts inside one transaction, and queryAllFollow maps
 * the stored rows back to DoctorMsg objects.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.helper.DBHelper;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class FollowDoctorDao {

    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;
    private static FollowDoctorDao instance = null;
    /**
     * The context is kept so later calls can read the current user from LoginPrefs; the database
     * is opened once here and shared by all methods.
     */
    private FollowDoctorDao(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads can't both see a null instance and build two DAOs; any context
     * passed after the first call is ignored.
     */
    public static synchronized FollowDoctorDao getInstance(Context context) {
        if(instance==null) {
            instance = new FollowDoctorDao(context);
        }
        return instance;
    }

    /**
     * 关注一个医生
     * @param specialist
     */
    public void followDoctor(DoctorMsg specialist) {
        // The insert is skipped when a row for this doctor and the LoginPrefs user already exists,
        // so following the same doctor again adds no duplicate row.
        if(!hasFollowDoctor(specialist.getSpecialistId())) {
            database.execSQL("INSERT INTO follow (specialistId, iconUrl, specialistName, specialistDepartment, specialistLevel, specialistHospital," +
                            "specialistStrongth, specialistStar, specialistIntroduce,userId) VALUES(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{specialist.getSpecialistId(),specialist.getIconUrl(), specialist.getSpecialistName(), specialist.getSpecialistDepartment(),
                            specialist.getSpecialistLevel(), specialist.getSpecialistHospital(), specialist.getSpecialistStrongth(), specialist.getSpecialistStar(),
                            specialist.getSpecialistIntroduce(), LoginPrefs.getCurrentUser(context).getConsumerId()});
        }
        /**=====保存登录用户信息数据================*/
        UserInfo userInfo = PatientApplication.getCurrentUser();
        // The id is added to the cached list at most once, even when the table already held the
        // row; the user is saved on every call so prefs match memory.
        if(!userInfo.getCollectDoctors().contains(specialist.getSpecialistId())) {
            userInfo.getCollectDoctors().add(specialist.getSpecialistId());
        }
        LoginPrefs.saveLoginUser(context, userInfo);
    }

    public void cancelDoctor(String specialistId) {
        // An empty id returns before any change, leaving both the table and the cached list as
        // they were.
        if(TextUtils.isEmpty(specialistId))return;
        if(hasFollowDoctor(specialistId)) {
            database.execSQL("DELETE FROM follow WHERE specialistId = ? AND userId = ?", new Object[]{specialistId, LoginPrefs.getCurrentUser(context).getConsumerId()});
        }
        /**===========删除登录用户中收藏的专家===========*/
        UserInfo userInfo = PatientApplication.getCurrentUser();
        // This runs whether or not a row was deleted; List.remove(Object) drops only the first
        // match, so a cached list [A, B, A] becomes [B, A] after cancelling A.
        userInfo.getCollectDoctors().remove(specialistId);
        LoginPrefs.saveLoginUser(context, userInfo);

    }

    public List<DoctorMsg> queryAllFollow() {
        // Filters by the consumer id of PatientApplication.getCurrentUser and returns at most 20
        // rows, with no ORDER BY to fix which ones.
        return toDoctorList(database.rawQuery("SELECT * FROM follow WHERE userId = ? limit 0, 20",
                new String[]{PatientApplication.getCurrentUser().getConsumerId()}));
    }

    private List<DoctorMsg> toDoctorList(Cursor cursor) {
        List<DoctorMsg> resultList;
        // A null cursor yields null instead of an empty list, so callers have to handle both.
        if(cursor==null){
            resultList = null;
        } else {
            resultList = new ArrayList<>();
            while (cursor.moveToNext()) {
                DoctorMsg specalist = new DoctorMsg();
                String specialistId = cursor.getString(cursor.getColumnIndex("specialistId"));
                String iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                String specialistName = cursor.getString(cursor.getColumnIndex("specialistName"));
                String specialistDepartment = cursor.getString(cursor.getColumnIndex("specialistDepartment"));
                String specialistLevel = cursor.getString(cursor.getColumnIndex("specialistLevel"));
                String specialistHospital = cursor.getString(cursor.getColumnIndex("specialistHospital"));
                String specialistStrongth = cursor.getString(cursor.getColumnIndex("specialistStrongth"));
                // The star column is read as an int here, while HomeDao reads the same field as a
                // double.
                int specialistStar = cursor.getInt(cursor.getColumnIndex("specialistStar"));
                String specialistIntroduce = cursor.getString(cursor.getColumnIndex("specialistIntroduce"));

                specalist.setSpecialistId(specialistId);
                specalist.setSpecialistStrongth(specialistStrongth);
                specalist.setSpecialistStar(specialistStar);
                specalist.setSpecialistHospital(specialistHospital);
                specalist.setIconUrl(iconUrl);
                specalist.setSpecialistDepartment(specialistDepartment);
                specalist.setSpecialistIntroduce(specialistIntroduce);
                specalist.setSpecialistLevel(specialistLevel);
                specalist.setSpecialistName(specialistName);
                resultList.add(specalist);
            }
            closeCursor(cursor);
        }
        return resultList;
    }

    private void closeCursor(Cursor cursor){
		if(cursor != null){
			cursor.close();
		}
    }

    public boolean hasFollowDoctor(String specialistId){
        boolean contains = false;
        if(!TextUtils.isEmpty(specialistId)){
            Cursor cursor = database.rawQuery("SELECT * FROM follow WHERE specialistId = ? AND userId = ?",
                    new String[]{specialistId, LoginPrefs.getCurrentUser(context).getConsumerId()});
            // A match needs both the doctor id and the LoginPrefs user's consumer id, so a row for
            // the same doctor under another account doesn't count.
            if(cursor != null && cursor.getCount()>0){
                contains = true;
            }
            closeCursor(cursor);
        }
        return contains;
    }

    /**
     * Unlike followDoctor, the cached id list is replaced by the input ids in order, and follow
     * rows for doctors missing from the input stay in the table.
     */
    public void followListDoctor(List<DoctorMsg> specialistList) {
        database.beginTransaction();
        List<String> specialistIds = new ArrayList<>();
        try {
            /**=====保存登录用户信息数据================*/
            UserInfo userInfo = PatientApplication.getCurrentUser();
            for (DoctorMsg specialist : specialistList) {

                // hasFollowDoctor runs on the same connection inside the open transaction, so it
                // sees rows inserted earlier in this loop: for input [A, B, A] with A already
                // followed, only B is inserted, while the saved list is [A, B, A].
                if (!hasFollowDoctor(specialist.getSpecialistId())) {
                    database.execSQL("INSERT INTO follow (specialistId, iconUrl, specialistName, specialistDepartment, specialistLevel, specialistHospital," +
                                    "specialistStrongth, specialistStar, specialistIntroduce,userId) VALUES(?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{specialist.getSpecialistId(), specialist.getIconUrl(), specialist.getSpecialistName(), specialist.getSpecialistDepartment(),
                                    specialist.getSpecialistLevel(), specialist.getSpecialistHospital(), specialist.getSpecialistStrongth(), specialist.getSpecialistStar(),
                                    specialist.getSpecialistIntroduce(),userInfo.getConsumerId()});
                }
                specialistIds.add(specialist.getSpecialistId());

            }
            userInfo.setCollectDoctors(specialistIds);
            // Prefs are saved before the commit; if an insert throws first, the catch ends the
            // transaction without success, the inserts roll back and prefs stay unsaved.
            LoginPrefs.saveLoginUser(context, userInfo);
            database.setTransactionSuccessful();
            database.endTransaction();
        }catch (Exception e){
            database.endTransaction();
            e.printStackTrace();
        }
    }
    /**
     * Makes the same inserts as followListDoctor in one transaction but leaves the cached UserInfo
     * and prefs untouched.
     */
    public void followList2Doctor(List<DoctorMsg> specialistList) {
        database.beginTransaction();
        List<String> userAndSpecalistList=new ArrayList<>();
        try {
            UserInfo userInfo = PatientApplication.getCurrentUser();
            for (DoctorMsg specialist : specialistList) {
                if (!hasFollowDoctor(specialist.getSpecialistId())) {
                    database.execSQL("INSERT INTO follow (specialistId, iconUrl, specialistName, specialistDepartment, specialistLevel, specialistHospital," +
                                    "specialistStrongth, specialistStar, specialistIntroduce,userId) VALUES(?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{specialist.getSpecialistId(), specialist.getIconUrl(), specialist.getSpecialistName(), specialist.getSpecialistDepartment(),
                                    specialist.getSpecialistLevel(), specialist.getSpecialistHospital(), specialist.getSpecialistStrongth(), specialist.getSpecialistStar(),
                                    specialist.getSpecialistIntroduce(),userInfo.getConsumerId()});

                }
                userAndSpecalistList.add(specialist.getSpecialistId());
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }catch (Exception e){
            database.endTransaction();
            e.printStackTrace();
        }

    }


}
