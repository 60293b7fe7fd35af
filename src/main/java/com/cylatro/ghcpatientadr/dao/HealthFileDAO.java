/*
 * Stores a consumer's health files in three SQLite tables chained by time strings. healthfile rows
 * carry consumerId and createTime, healthInquiry rows link to a file by createTime and carry a
 * pictureTime, and inquiryPath rows link to an inquiry by that pictureTime. saveAllHealthFile
 * replaces a consumer's whole set in one transaction, writing down the chain through saveInquiries
 * and saveInquiryPaths; queryAllHealthFile walks the same chain back up through queryInquiries and
 * queryInquiryPaths. Methods are not synchronized.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.bean.HealthFileBean;
import com.cylatro.ghcpatientadr.bean.InquiryData;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户健康档案的数据库存储
 */
public class HealthFileDAO {
    /**
     * Set by the first getInstance call; the constructor is also public, and each new object opens
     * its own DBHelper database.
     */
    private static HealthFileDAO instance;
    private final SQLiteDatabase database;

    public HealthFileDAO(Context context) {
        database = new DBHelper(context).getWritableDatabase();
    }

    public static HealthFileDAO getInstance(Context context) {
        if (instance == null) {
            instance = new HealthFileDAO(context);
        }
        return instance;
    }
    //查询用户下的所有健康档案
    public List<HealthFileBean> queryAllHealthFile(String consumerId) {
        List<HealthFileBean> healthFiles = new ArrayList<>();
        Cursor allCursor = database.query("healthfile", null, "consumerId=?",
                new String[]{consumerId}, null, null, "createTime", null);

        while (allCursor.moveToNext()) {
            String doctorName = allCursor.getString(allCursor.getColumnIndex("doctorName"));
            String patientName = allCursor.getString(allCursor.getColumnIndex("patientName"));
            String createTime = allCursor.getString(allCursor.getColumnIndex("createTime"));
            int patientSex = allCursor.getInt(allCursor.getColumnIndex("patientSex"));
            int relationShip = allCursor.getInt(allCursor.getColumnIndex("relationShip"));
            String resultDetail = allCursor.getString(allCursor.getColumnIndex("resultDetail"));

            // Inquiries are matched only by createTime, so files sharing a createTime string get
            // the same inquiry list.
            List<InquiryData> inspectionPics = queryInquiries(createTime);

            HealthFileBean healthFile = new HealthFileBean();
            healthFile.setDoctorName(doctorName);
            healthFile.setPatientName(patientName);
            healthFile.setCreateTime(createTime);
            healthFile.setPatientSex(patientSex);
            healthFile.setRelationShip(relationShip);
            healthFile.setResultDetail(resultDetail);
            healthFile.setInspectionPics(inspectionPics);

            healthFiles.add(healthFile);
        }
        allCursor.close();

        return healthFiles;
    }

    /**
     * Reads the inquiries linked to one createTime and loads each one's paths by its pictureTime;
     * returns an empty list when none match.
     */
    private List<InquiryData> queryInquiries(String createTime) {
        Cursor cursor = database.query("healthInquiry", null, "createTime=?",
                new String[]{createTime}, null, null, null);
        List<InquiryData> inquiryDatas = new ArrayList<>();
        while (cursor.moveToNext()) {
            String pictureType = cursor.getString(cursor.getColumnIndex("pictureType"));
            String pictureTime = cursor.getString(cursor.getColumnIndex("pictureTime"));
            List<String> pathList = queryInquiryPaths(pictureTime);

            InquiryData inquiryData = new InquiryData();
            inquiryData.setPictureType(pictureType);
            inquiryData.setPictureTime(pictureTime);
            inquiryData.setPathList(pathList);

            inquiryDatas.add(inquiryData);
        }
        cursor.close();
        return inquiryDatas;
    }


    /**
     * Collects every picturePath stored under one pictureTime, or an empty list when there are
     * none.
     */
    private List<String> queryInquiryPaths(String pictureTime) {
        Cursor cursor = database.query("inquiryPath", null, "pictureTime=?",
                new String[]{pictureTime}, null, null, null);

        List<String> pathList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String picturePath = cursor.getString(cursor.getColumnIndex("picturePath"));
            pathList.add(picturePath);
        }
        cursor.close();
        return pathList;
    }
    //存储所有的health
    public void saveAllHealthFile(String consumerId,List<HealthFileBean> healthFiles) {
        if (healthFiles == null || healthFiles.size() == 0) {
            return;
        }

        // One transaction covers every insert; an exception before setTransactionSuccessful rolls
        // it back, and the finally block ends it.
        database.beginTransaction();
        try {
            // What is stored for this consumer is replaced: its paths, inquiries and files go first.
            String[] consumer = new String[]{consumerId};
            // Deleted from the bottom up: the path and inquiry deletes find their rows through
            // healthfile's createTime values, so healthfile must still hold those rows when these
            // deletes run.
            database.delete("inquiryPath", "pictureTime IN (SELECT pictureTime FROM healthInquiry WHERE createTime IN "
                    + "(SELECT createTime FROM healthfile WHERE consumerId=?))", consumer);
            database.delete("healthInquiry", "createTime IN (SELECT createTime FROM healthfile WHERE consumerId=?)", consumer);
            database.delete("healthfile", "consumerId=?", consumer);

            for (HealthFileBean healthFile : healthFiles) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("consumerId", consumerId);
                contentValues.put("createTime", healthFile.getCreateTime());
                contentValues.put("doctorName", healthFile.getDoctorName());
                contentValues.put("patientName", healthFile.getPatientName());
                contentValues.put("patientSex", healthFile.getPatientSex());
                contentValues.put("relationShip", healthFile.getRelationShip());
                contentValues.put("resultDetail", healthFile.getResultDetail());
                // Each file's inquiries and paths are written inside the same transaction as its
                // healthfile row.
                saveInquiries(healthFile.getCreateTime(), healthFile.getInspectionPics());
                database.insert("healthfile", null, contentValues);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes one inquiryPath row per path, each tagged with the inquiry's pictureTime; a null
     * inquiry or an empty path list writes nothing.
     */
    private void saveInquiryPaths(InquiryData inquiryData) {
        if (inquiryData == null) {
            return;
        }

        List<String> path = inquiryData.getPathList();
        if (path.size() == 0) {
            return;
        }

        for (String pathStr : path) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pictureTime", inquiryData.getPictureTime());
            contentValues.put("picturePath", pathStr);
            database.insert("inquiryPath", null, contentValues);
        }
    }
    //存储所有的inquiry
    private void saveInquiries(String createTime, List<InquiryData> inspectionPics) {
        if (inspectionPics == null || inspectionPics.size() == 0) {
            return;
        }

        for (InquiryData inquiryData : inspectionPics) {
            List<String> pathList = inquiryData.getPathList();
            if (pathList.size() == 0) {
                // Only this inquiry is skipped; the ones after it are still saved.
                continue;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("createTime", createTime);
            contentValues.put("pictureType", inquiryData.getPictureType());
            contentValues.put("pictureTime", inquiryData.getPictureTime());
            saveInquiryPaths(inquiryData);
            database.insert("healthInquiry", null, contentValues);
        }
    }
}
