/*
 * Caches merchants in SQLite: one store row per districtId and one storeDetail row per photo path.
 * saveStore writes a list in a single transaction. For each merchant it replaces the photos
 * through saveDetail, then updates the store row when hasStore finds that districtId or inserts it
 * otherwise. queryAllStore reads every store row and attaches its photos through queryPhotos.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.bean.StoreBean;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：存储商户的列表和商户的详情
 */
public class StoreDAO {
    /**
     * Created by the first getInstance call; the public constructor can still build separate
     * instances, each opening its own database.
     */
    private static StoreDAO instance;
    private final SQLiteDatabase database;

    public StoreDAO(Context context) {
        database = new DBHelper(context).getWritableDatabase();
    }

    public static StoreDAO getInstance(Context context) {
        if (instance == null) {
            instance = new StoreDAO(context);
        }
        return instance;
    }

    /**
     * Reads the whole table, with photos, to compare districtIds, so saving 10 stores into a table
     * of 50 runs about 10 × 51 queries. Rows inserted earlier in the same transaction are visible
     * here, so an id repeated within one list is inserted once and then updated. A null store
     * gives false.
     */
    private boolean hasStore(StoreBean store) {
        if (null != store) {
            List<StoreBean> storeList = queryAllStore();
            Iterator<StoreBean> it = storeList.iterator();
            while (it.hasNext()) {
                StoreBean stored = it.next();
                if (stored.getDistrictId().equals(store.getDistrictId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null or empty input returns before the transaction begins; otherwise an exception before
     * setTransactionSuccessful rolls every row back, and the finally block ends the transaction.
     */
    public void saveStore(List<StoreBean> stores) {
        if (stores == null || stores.size() == 0) {
            return;
        }

        database.beginTransaction();
        try {
            for (StoreBean storeBean : stores) {
                ContentValues values = new ContentValues();
                values.put("districtId", storeBean.getDistrictId());
                values.put("homeImage", storeBean.getHomeImage());
                values.put("latitude", storeBean.getLatitude());
                values.put("serviceContent", storeBean.getServiceContent());
                values.put("serviceLocation", storeBean.getServiceLocation());
                values.put("serviceName", storeBean.getServiceName());
                values.put("longitude", storeBean.getLongitude());
                values.put("servicePhone", storeBean.getServicePhone());
                // 图片表插入
                saveDetail(storeBean);
                // An existing id has its row's columns updated in place instead of getting a
                // second row.
                if (hasStore(storeBean)) {
                    try {
                        long updateRow = database.update("store", values, "districtId=?",
                                new String[]{storeBean.getDistrictId()});
                    } catch (Exception e) {

                    }
                } else {
                    database.insert("store", null, values);
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces the stored photos for one districtId: it deletes them, then inserts one row per
     * path in list order. Null or empty photos return before the delete, so the old photos stay.
     * Called directly, it runs outside saveStore's transaction.
     */
    public void saveDetail(StoreBean bean) {
        if (bean == null) {
            return;
        }
        List<String> photos = bean.getPhotos();
        String districtId = bean.getDistrictId();
        if (photos == null || photos.size() == 0) {
            return;
        }
        database.delete("storeDetail", "districtId=?", new String[]{districtId});
        for (String photo : photos) {
            ContentValues values = new ContentValues();
            values.put("districtId", districtId);
            values.put("path", photo);
            database.insert("storeDetail", null, values);
        }
    }

    /**
     * Reads every store row with no filter or order and runs one photo query per row.
     */
    public List<StoreBean> queryAllStore() {
        List<StoreBean> storeBeans = new ArrayList<>();
        Cursor cursor = database.query("store", null, null,
                null, null, null, null);

        while (cursor.moveToNext()) {
            String serviceName = cursor.getString(cursor.getColumnIndex("serviceName"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            String districtId = cursor.getString(cursor.getColumnIndex("districtId"));
            String homeImage = cursor.getString(cursor.getColumnIndex("homeImage"));
            String serviceLocation = cursor.getString(cursor.getColumnIndex("serviceLocation"));
            String serviceContent = cursor.getString(cursor.getColumnIndex("serviceContent"));
            String servicePhone = cursor.getString(cursor.getColumnIndex("servicePhone"));
            List<String > photos = queryPhotos(districtId);
            StoreBean bean = new StoreBean();
            bean.setDistrictId(districtId);
            bean.setHomeImage(homeImage);
            bean.setLatitude(latitude);
            bean.setLongitude(longitude);
            bean.setServiceName(serviceName);
            bean.setServiceLocation(serviceLocation);
            bean.setServiceContent(serviceContent);
            bean.setServicePhone(servicePhone);
            bean.setPhotos(photos);
            storeBeans.add(bean);
        }
        cursor.close();
        return storeBeans;
    }

    /**
     * Returns an empty list, not null, when a districtId has no photos.
     */
    private List<String> queryPhotos(String districtId){
        List<String> photos = new ArrayList<String>();
        Cursor cursor = database.query("storeDetail", null,"districtId=?",
                new String[]{districtId},null,null,null);
        while (cursor.moveToNext()){
            String path = cursor.getString(cursor.getColumnIndex("path"));
            photos.add(path);
        }
        cursor.close();
        return photos;
    }
}
