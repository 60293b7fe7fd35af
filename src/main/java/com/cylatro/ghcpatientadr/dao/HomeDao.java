/*
 * Caches the home page in two local tables: homedoctor for recommended doctors and cycle for
 * carousel images with their topic links. One instance, built on the first getInstance call, holds
 * the writable database. queryHome reads up to 20 doctors and all carousel rows into a HomeBean.
 * addAll writes a HomeBean back inside one transaction: a doctor whose id is already stored is
 * updated and any other is inserted, and a carousel row is inserted only when its image and topic
 * pair is new. clear2Table empties both tables in one transaction.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.HomeBean;
import com.cylatro.ghcpatientadr.bean.HomeCycle;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeDao {
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;
    private static HomeDao instance=null;
    /**
     * Parameter order matters: the eight SET values come first and specialistId last, to match the
     * WHERE placeholder, so the id itself is never changed.
     */
    private String updateDoctorSql = "UPDATE homedoctor SET iconUrl=?, specialistName=?, specialistDepartment=?, specialistLevel=?, " +
            "specialistHospital=?, specialistStrongth=?,specialistStar=?, specialistIntroduce=? WHERE specialistId=?";//每次只更新特定的字段

    //**保存专家SQL语句*/
    private String insertDoctorSql = "INSERT INTO homedoctor (specialistId,iconUrl, specialistName, specialistDepartment, specialistLevel, " +
            "specialistHospital, specialistStrongth,specialistStar, specialistIntroduce) VALUES(?,?,?,?,?,?,?,?,?)";

    /**保存轮播图片语句*/
    private String insertCycleSql = "INSERT INTO cycle (imageUrl, topicUrl) VALUES (?,?)";

    /**
     * The database is opened once here and reused by every method of the shared instance.
     */
    private HomeDao(Context context) {
        this.context =context;
        dbHelper = DBHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    public static synchronized HomeDao getInstance(Context context) {
        // Synchronized so concurrent first calls build only one DAO; later contexts are ignored.
        if(instance==null) instance = new HomeDao(context);
        return instance;
    }
    public List<DoctorMsg> queryAllDoctor() {
        // At most 20 rows and no ORDER BY, so when the table holds more, SQLite decides which 20
        // are returned.
        return toDoctorList(database.rawQuery("SELECT * FROM homedoctor LIMIT 0, 20",null));
    }

    /**
     * Home页的数据
     * @return
     */
    public HomeBean queryHome() {
        HomeBean homeData = new HomeBean();
        // Either list may be null when its cursor was null; both are stored in the bean as
        // returned.
        List<DoctorMsg> recommendSpecialists = queryAllDoctor();
        List<HomeCycle> cycles = queryAllCycle();
        homeData.setHomeCycle(cycles);
        homeData.setRecommendSpecialist(recommendSpecialists);
        return homeData;
    }
    private List<HomeCycle> queryAllCycle(){
        // Reads every carousel row with no limit.
        return toCycleList(database.rawQuery("SELECT * FROM cycle",null));
    }
    /**
     * A null cursor gives null; a read error stops the loop and keeps the items read so far.
     */
    private  List<HomeCycle> toCycleList(Cursor cursor) {
        List<HomeCycle> cycles =null;
        if(cursor!=null) {
            cycles = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
                    String topicUrl = cursor.getString(cursor.getColumnIndex("topicUrl"));
                    HomeCycle homeCycle = new HomeCycle();
                    homeCycle.setImageUrl(imageUrl);
                    homeCycle.setTopicUrl(topicUrl);
                    cycles.add(homeCycle);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            cursor.close();
        }
        return cycles;
    }
    /**
     * 将查询出来的数据保存到Doctor集合中
     * @param cursor
     * @return
     */
    private  List<DoctorMsg> toDoctorList(Cursor cursor) {
        // This stays null only for a null cursor; otherwise the list exists before the loop, so a
        // read error returns the doctors read so far.
        List<DoctorMsg> doctors=null;
        if(cursor != null){
            try {
                doctors = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String specialistId = cursor.getString(cursor.getColumnIndex("specialistId"));
                    String iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                    String specialistName = cursor.getString(cursor.getColumnIndex("specialistName"));
                    String specialistDepartment = cursor.getString(cursor.getColumnIndex("specialistDepartment"));
                    String specialistLevel = cursor.getString(cursor.getColumnIndex("specialistLevel"));
                    String specialistHospital = cursor.getString(cursor.getColumnIndex("specialistHospital"));
                    // The star is read as a double here, so any fractional rating is kept.
                    double specialistStar = cursor.getDouble(cursor.getColumnIndex("specialistStar"));
                    String specialistIntroduce = cursor.getString(cursor.getColumnIndex("specialistIntroduce"));
                    String specialistStrongth = cursor.getString(cursor.getColumnIndex("specialistStrongth"));

                    DoctorMsg specalist = new DoctorMsg();
                    specalist.setSpecialistId(specialistId);
                    specalist.setSpecialistStrongth(specialistStrongth);
                    specalist.setSpecialistIntroduce(specialistIntroduce);
                    specalist.setIconUrl(iconUrl);
                    specalist.setSpecialistName(specialistName);
                    specalist.setSpecialistDepartment(specialistDepartment);
                    specalist.setSpecialistLevel(specialistLevel);
                    specalist.setSpecialistHospital(specialistHospital);
                    specalist.setSpecialistStar(specialistStar);
                    doctors.add(specalist);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the cursor is released even when a column read throws.
                cursor.close();//关闭游标
            }
        }

        return doctors;
    }

    /**
     * 向推荐专家表中添加数据（保存操作）
     * @param homeData
     */
    public void addAll(HomeBean homeData){
        List<DoctorMsg> doctors = homeData.getRecommendSpecialist();
        List<HomeCycle> cycles=homeData.getHomeCycle();

        // addDoctor and addCycle catch their own errors, so a failing row is logged and skipped
        // while the other rows still commit together.
        database.beginTransaction();
        try {
            // Each null list is skipped on its own, so a HomeBean holding only carousel data still
            // saves it.
            if(doctors!=null) {
                for (DoctorMsg doctor : doctors) {
                    addDoctor(doctor);
                }
            }
            if(cycles!=null) {
                for (HomeCycle cycle : cycles) {
                    addCycle(cycle);
                }
            }
            database.setTransactionSuccessful();//设置成功
        } catch (Exception e) {
            Log.e("HomeDao-->：","---更新数据库时出错--");
            e.printStackTrace();
        }finally {
            database.endTransaction();
        }
    }
    /**
     * 添加新的轮播图数据
     */
    public  void addCycle( HomeCycle cycle){
        try {
            // hasCycle returns false without a query when the image url is empty, so a row like
            // that is inserted on every call.
            if (!hasCycle(cycle)) {
                database.execSQL(insertCycleSql,new Object[]{cycle.getImageUrl(),cycle.getTopicUrl()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 向推荐专家表中添加一条数据
     * @param doctor
     */
    public void addDoctor(DoctorMsg doctor){
        try{
            /**
             * 如果存在
             */
            if(hasDoctor(doctor.getSpecialistId())){
                updateDoctor(doctor);
            }else {
                database.execSQL(insertDoctorSql, new Object[]{doctor.getSpecialistId(), doctor.getIconUrl(), doctor.getSpecialistName(), doctor.getSpecialistDepartment(),
                        doctor.getSpecialistLevel(), doctor.getSpecialistHospital(), doctor.getSpecialistStrongth(), doctor.getSpecialistStar(), doctor.getSpecialistIntroduce()});
            }
        }catch (Exception e) {
            Log.e("HomeDao-->：","---添加专家数据库时出错--");
            e.printStackTrace();
        }
    }

    /**
     * 更新专家信息（如果数据库中存在了这个专家就更新这个专家）
     * @param doctor
     */
    public void updateDoctor(DoctorMsg doctor) {
        try {
             // Errors are logged and swallowed here, so addDoctor's own catch never sees an update
             // failure.
             database.execSQL(updateDoctorSql, new Object[]{doctor.getIconUrl(),doctor.getSpecialistName(),doctor.getSpecialistDepartment(),
                     doctor.getSpecialistLevel(),doctor.getSpecialistHospital(),doctor.getSpecialistStrongth(),doctor.getSpecialistStar(),
                     doctor.getSpecialistIntroduce(),doctor.getSpecialistId()});
        } catch (Exception e) {
            Log.e("HomeDao-->：","---更新专家数据库时出错--");
            e.printStackTrace();
        }
    }

    /**
     * An empty id is always false without a query.
     */
    public boolean hasDoctor(String specialistId){
        boolean contains = false;
        if(!TextUtils.isEmpty(specialistId)){
            Cursor cursor = database.rawQuery("SELECT * FROM homedoctor WHERE specialistId = ?", new String[]{specialistId});
            if(cursor != null && cursor.getCount()>0){
                contains = true;
            }
            if(cursor != null)
                cursor.close();
        }
        return contains;
    }
    /**
     * 据轮播图Url判断是否保存在了数据库中
     * @param cycle
     * @return
     */
    public boolean hasCycle(HomeCycle cycle){
        boolean contains = false;
        if(!TextUtils.isEmpty(cycle.getImageUrl())){
            // Both urls must match, so the same image with a different topic url counts as a new
            // carousel entry.
            Cursor cursor = database.rawQuery("SELECT * FROM cycle WHERE imageUrl = ? AND topicUrl = ?",new String[]{cycle.getImageUrl(),cycle.getTopicUrl()});
            if(cursor != null && cursor.getCount()>0){
                contains = true;
            }
            if(cursor != null)
                cursor.close();
        }
        return contains;
    }
    public void clear2Table(){
        // Both deletes run in one transaction and commit together only when both succeed.
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM cycle");
            database.execSQL("DELETE FROM homedoctor");
            database.setTransactionSuccessful();
        }catch (Exception e){
            database.endTransaction();
            e.printStackTrace();
        }finally {
            database.endTransaction();
        }
    }
}
