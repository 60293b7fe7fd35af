/*
 * Caches specialist records in the doctormsg table and reads up to 30 of them back as DoctorMsg
 * objects. addAllDoctor and addDoctor insert a record whose specialistId is new and overwrite the
 * stored one when it already exists. A single shared instance holds the writable database from the
 * shared DBHelper. The existence check, insert and update are separate statements run through
 * execSQL with positional parameters, so the order of values in each array must match the column
 * order in its SQL string.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe: 医生信息表的dao层，向外提供一些数据库访问的接口
 * 
 */
public class DoctorDao {
	private static DoctorDao instance = null;
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Placeholders follow column order with specialistId last, matching the WHERE clause;
	 * updateDoctor supplies its array in that order.
	 */
	private String updateDoctorSql = "UPDATE doctormsg SET iconUrl=?, specialistName=?, specialistDepartment=?, specialistLevel=?, specialistHospital=?, specialistStrongth=?,specialistStar=?, specialistIntroduce=? WHERE specialistId=?";
	/**
	 * specialistId comes first here and specialistStrongth comes before specialistStar, the same
	 * order that addDoctor binds.
	 */
	private String insertDoctorSql = "INSERT INTO doctormsg (specialistId,iconUrl, specialistName, specialistDepartment, specialistLevel, specialistHospital, specialistStrongth,specialistStar, specialistIntroduce) VALUES(?,?,?,?,?,?,?,?,?)";

	private DoctorDao(Context context) {
		this.context = context;
		this.dbHelper = DBHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

	public static synchronized DoctorDao getInstance(Context context) {
		if (null == instance) {
			instance = new DoctorDao(context);
		}
		return instance;
	}

	/**
	 * 查询医生信息（最多30条）
	 * 
	 * @return 医生集合
	 */
	public List<DoctorMsg> queryAllDoctor() {
		// LIMIT 0, 30 skips no rows and returns at most 30; with no ORDER BY, SQLite decides which
		// 30 rows come back.
		String sql = "SELECT * FROM doctormsg LIMIT 0, 30";
		Cursor cursor = database.rawQuery(sql, null);
		return toDoctorList(cursor);
	}

	/**
	 * Returns null only for a null cursor. Otherwise it returns a list, which may be empty or cut
	 * short if mapping throws, and the cursor is closed either way.
	 */
	private List<DoctorMsg> toDoctorList(Cursor cursor) {
		List<DoctorMsg> doctorMsgs = null;
		if (cursor != null) {
			try {
				doctorMsgs = new ArrayList<DoctorMsg>();
				while (cursor.moveToNext()) {
					
					String specialistId = cursor.getString(cursor
							.getColumnIndex("specialistId"));
					String iconUrl = cursor.getString(cursor
							.getColumnIndex("iconUrl"));
					String specialistName = cursor.getString(cursor
							.getColumnIndex("specialistName"));
					String specialistDepartment = cursor.getString(cursor
							.getColumnIndex("specialistDepartment"));
					String specialistLevel = cursor.getString(cursor
							.getColumnIndex("specialistLevel"));
					String specialistHospital = cursor.getString(cursor
							.getColumnIndex("specialistHospital"));
					// The star rating is read as a double, the only column here not read as text.
					double specialistStar = cursor.getDouble(cursor
							.getColumnIndex("specialistStar"));
					String specialistIntroduce = cursor.getString(cursor
							.getColumnIndex("specialistIntroduce"));
					String specialistStrongth = cursor.getString(cursor
							.getColumnIndex("specialistStrongth"));
					
					DoctorMsg doctorMsg = new DoctorMsg();
					doctorMsg.setSpecialistId(specialistId);
					doctorMsg.setSpecialistStrongth(specialistStrongth);
					doctorMsg.setSpecialistIntroduce(specialistIntroduce);
					doctorMsg.setIconUrl(iconUrl);
					doctorMsg.setSpecialistName(specialistName);
					doctorMsg.setSpecialistDepartment(specialistDepartment);
					doctorMsg.setSpecialistLevel(specialistLevel);
					doctorMsg.setSpecialistHospital(specialistHospital);
					doctorMsg.setSpecialistStar(specialistStar);
					doctorMsgs.add(doctorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return doctorMsgs;
	}

	/**
	 * 添加所有的医生信息到数据库中
	 * 
	 * @param specialists
	 */
	public void addAllDoctor(List<DoctorMsg> specialists) {
		// addDoctor and updateDoctor catch their own exceptions, so one bad record is logged and
		// the loop goes on. The outer catch runs only for errors outside them, such as a null
		// list, and then the transaction ends without being marked successful.
		database.beginTransaction();
		try {
			for (DoctorMsg msg : specialists) {
				addDoctor(msg);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			Log.e("DoctorDao-->：", "---更新专家数据库时出错--");
			e.printStackTrace();
			database.endTransaction();
		}
	}

	/**
	 * 添加医生信息到数据库中
	 * 
	 * @param doctorMsg
	 *            医生信息bean
	 */
	public void addDoctor(DoctorMsg doctorMsg) {
		try {
			// This makes addDoctor an upsert. A known id is rewritten with every field of the
			// bean, including any nulls it holds, while an unknown or empty id is inserted.
			if (hasDoctor(doctorMsg.getSpecialistId())) {
				updateDoctor(doctorMsg);
			} else {
				database.execSQL(
						insertDoctorSql,
						new Object[] { doctorMsg.getSpecialistId(),
								doctorMsg.getIconUrl(),
								doctorMsg.getSpecialistName(),
								doctorMsg.getSpecialistDepartment(),
								doctorMsg.getSpecialistLevel(),
								doctorMsg.getSpecialistHospital(),
								doctorMsg.getSpecialistStrongth(),
								doctorMsg.getSpecialistStar(),
								doctorMsg.getSpecialistIntroduce() });
			}
		} catch (Exception e) {
			Log.e("DoctorDao-->：", "---添加专家数据库时出错--");
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库中的医生的记录
	 * 
	 * @param doctorMsg
	 *            医生信息bean
	 */
	public void updateDoctor(DoctorMsg doctorMsg) {
		try {
			database.execSQL(
					updateDoctorSql,
					new Object[] {
							doctorMsg.getIconUrl(),
							doctorMsg.getSpecialistName(),
							doctorMsg.getSpecialistDepartment(),
							doctorMsg.getSpecialistLevel(),
							doctorMsg.getSpecialistHospital(),
							doctorMsg.getSpecialistStrongth(),
							doctorMsg.getSpecialistStar(),
							doctorMsg.getSpecialistIntroduce(),
							doctorMsg.getSpecialistId() });
		} catch (Exception e) {
			Log.e("DoctorDao-->：", "---更新专家数据库时出错--");
			e.printStackTrace();
		}
	}

	/**
	 * A null or empty id skips the query and returns false, which sends addDoctor down the insert
	 * path.
	 */
	public boolean hasDoctor(String specialistId) {
		boolean hasDoctor = false;
		if (!TextUtils.isEmpty(specialistId)) {
			// 判断表中是否有已插入的信息
			Cursor cursor = database.rawQuery(
					"SELECT * FROM doctormsg WHERE specialistId = ?",
					new String[] { specialistId });
			if (null != cursor && cursor.getCount() > 0) {
				hasDoctor = true;
			}
			if (cursor != null)
				cursor.close();
		}
		return hasDoctor;
	}

}
