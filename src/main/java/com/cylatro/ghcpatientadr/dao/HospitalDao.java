/*
 * Stores hospitals locally in the hospital table, keyed by hospitalId, through one instance that
 * is built on the first getInstance call and holds the writable database. Adds never overwrite: a
 * hospital whose id is already stored is skipped, and only updateHospital changes an existing
 * row's name and image url. The list methods wrap many adds in one transaction, and
 * queryAllHospital maps every row back to HospitalBean objects.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cylatro.ghcpatientadr.bean.HospitalBean;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class HospitalDao {
    private DBHelper dbHelper;
    private SQLiteDatabase database;
    private static HospitalDao instance = null;
    private Context context;
    private HospitalDao(Context context) {
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls build only one DAO; any context passed later is
     * ignored.
     */
    public static synchronized HospitalDao getInstance(Context context) {
        if(instance==null) {
            instance = new HospitalDao(context);
        }
        return instance;
    }

    /**
     *更新医院信息
     * @param hospitalBean
     */
    public  void updateHospital(HospitalBean hospitalBean){
        // A hospital not yet stored is left out and not inserted, so a new id has to go through
        // addHospital.
        if(hasHospital(hospitalBean.getHospitalId())){
            String hospitalId = hospitalBean.getHospitalId();
            String hospitalName = hospitalBean.getHospitalName();
            String hospitalImgUrl = hospitalBean.getHospitalImgUrl();
           // updateHospitalSql is declared below this method, but as an instance field it is set
           // while the object is built, before any call can reach this line.
           database.execSQL(updateHospitalSql, new Object[]{hospitalName,hospitalImgUrl,hospitalId});
        }

    }
    /**
     * 更新医院的保存语句
     */
    private String updateHospitalSql = "UPDATE hospital SET hospitalName = ?, hospitalImgUrl = ? WHERE hospitalId = ?";
    private String insertHospitalSql = "INSERT INTO hospital (hospitalId, hospitalName, hospitalImgUrl) VALUES(?,?,?)";

    /**
     * 添加单个医院
     * @param hospital
     */
    public void addHospital(HospitalBean hospital) {
        try {
            // A null or empty id counts as absent, so a hospital like that is inserted on every
            // call.
            if (!hasHospital(hospital.getHospitalId())) {
                String hospitalId = hospital.getHospitalId();
                String hospitalName = hospital.getHospitalName();
                String hospitalImgUrl = hospital.getHospitalImgUrl();
                database.execSQL(insertHospitalSql, new Object[]{hospitalId, hospitalName, hospitalImgUrl});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("--HospitalDao-->","---保存医院到本地出错了--");
        }
    }

    /**
     * 添加多个医院
     * @param hospitals
     */
    public void addAllHospital(List<HospitalBean> hospitals) {
        // Only a null list is skipped; an empty list opens a transaction and commits it with no
        // rows.
        if(hospitals!=null&& hospitals.size()>=0) {
            database.beginTransaction();
            try {
                for (HospitalBean hospital : hospitals) {
                    // addHospital repeats this check and catches its own errors, so one failed
                    // insert is logged while the rest of the list still commits.
                    if (!hasHospital(hospital.getHospitalId())) {
                        addHospital(hospital);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("--HospitalDao-->list-->","---保存医院到本地出错了--");
            } finally {
                database.endTransaction();
            }
        }
    }
    /**
     * 添加数据
     * @param hospitalList
     */
    public void addList2Hospital(List<List<String>> hospitalList) {
        // Each inner list gives the id at index 0 and the name at index 1; the image url stays
        // null.
        if(hospitalList!=null && hospitalList.size()>=0){
            database.beginTransaction();
            try {
                for (List<String> stringList : hospitalList) {
                    HospitalBean hospital =new HospitalBean();
                    // An inner list shorter than two throws out of the loop into the catch, which
                    // skips setTransactionSuccessful and rolls back every insert made earlier in
                    // this call: [[h1, A], [h2]] saves nothing.
                    hospital.setHospitalId(stringList.get(0));
                    hospital.setHospitalName(stringList.get(1));
                    if(!hasHospital(hospital.getHospitalId())) {
                        addHospital(hospital);
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("--HospitalDao-->list-->","---保存医院到本地出错了--");
            } finally {
                database.endTransaction();
            }
        }
    }
    //判断数据库中这个医院是否存在(医院Id)
    public boolean hasHospital(String hospitalId) {
        boolean contains = false;
        if (!TextUtils.isEmpty(hospitalId)) {
            Cursor cursor = database.rawQuery("SELECT * FROM hospital WHERE hospitalId = ?", new String[]{hospitalId});
            if (cursor != null && cursor.getCount() > 0) {
                contains = true;
            }
            if (cursor != null)
                cursor.close();
        }
        return contains;
    }
    //查询本地的数据
    public List<HospitalBean> queryAllHospital() {
        String sql = "SELECT * FROM hospital";
        Cursor cursor = database.rawQuery(sql, null);
        // The result is never null: a null cursor just leaves the list empty.
        List<HospitalBean> list=new ArrayList<>();
        fillHospitalList(list,cursor);
        return list;
    }
    //删除本地的一条数据
    public void deleteById(String id){
       try{
        // An id with no row deletes nothing, and any error is dropped without a log.
        database.execSQL("DELETE FROM hospital WHERE hospitalId = ?",new String[]{id});
       }catch (Exception e){

       }
    }
    public void clearAll() {
        try {
            // This runs as a single statement outside any transaction, and errors are only
            // printed.
            database.execSQL("DELETE FROM hospital");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //将游标中的医院数据填充到列表
    private void fillHospitalList(List<HospitalBean> list,Cursor cursor){
        if(cursor!=null){
            HospitalBean hospitalBean;
            try {
                while (cursor.moveToNext()) {
                    String hospitalId = cursor.getString(cursor.getColumnIndex("hospitalId"));
                    String hospitalName = cursor.getString(cursor.getColumnIndex("hospitalName"));
                    String hospitalImgUrl = cursor.getString(cursor.getColumnIndex("hospitalImgUrl"));
                    hospitalBean = new HospitalBean();
                    hospitalBean.setHospitalId(hospitalId);
                    hospitalBean.setHospitalImgUrl(hospitalImgUrl);
                    hospitalBean.setHospitalName(hospitalName);
                    list.add(hospitalBean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Closed in finally so the cursor is released even after a read error; rows read
                // before the error stay in the list.
                cursor.close();
            }
        }
    }

}
