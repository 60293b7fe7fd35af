/*
 * Loads hospital and department lists that arrive together into the hospital and department tables
 * in one transaction, inserting only ids not already stored. Departments are written first, then
 * hospitals. Each row is built from a string list whose first entry is the id and second is the
 * name. A single shared instance holds the writable database from the shared DBHelper, and the
 * hasDepartment and hasHospital lookups gate every insert.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cylatro.ghcpatientadr.bean.DeptBean;
import com.cylatro.ghcpatientadr.bean.HospitalAndDepartment;
import com.cylatro.ghcpatientadr.bean.HospitalBean;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.List;

/**
 * 
 * @describe: 同时对医院表和科室表进行操作的dao层
 * 
 */
public class HospitalDepartmentDao {
	private static HospitalDepartmentDao instance = null;
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	private String insertDepartmentSql = "INSERT INTO department(departmentId, departmentName, departmentImgUrl) VALUES(?,?,?)";
	private String updateDepartmentSql = "UPDATE department SET departmentName = ?, departmentImgUrl = ? WHERE departmentId = ?";
	private String insertHospitalSql = "INSERT INTO hospital (hospitalId, hospitalName, hospitalImgUrl) VALUES(?,?,?)";
	private String updateHospitalSql = "UPDATE hospital SET hospitalName = ?, hospitalImgUrl = ? WHERE hospitalId = ?";

	private HospitalDepartmentDao(Context context) {
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls share one instance; later Context arguments are
	 * ignored.
	 */
	public synchronized static HospitalDepartmentDao getInstance(Context context) {
		if (null == instance) {
			instance = new HospitalDepartmentDao(context);
		}
		return instance;
	}

	/**
	 * 向本地插入所有的科室信息和医院信息
	 * 
	 * @param hospitalAndDepartment
	 */
	public void addAll(HospitalAndDepartment hospitalAndDepartment) {

		// Departments and hospitals commit or roll back together. Any exception raised in addAll
		// itself or in addDepartment, including one from a list with fewer than two entries, skips
		// setTransactionSuccessful, and the finally block then rolls everything back.
		database.beginTransaction();
		try {
			List<List<String>> alldepartmentList = hospitalAndDepartment
					.getDepartments();

			for (List<String> departmentList : alldepartmentList) {
				DeptBean departmentBean = new DeptBean();
				departmentBean.setDepartmentId(departmentList.get(0));
				departmentBean.setDepartmentName(departmentList.get(1));

				// addDepartment does not catch, so a failing department insert ends the whole
				// batch; the image URL is never set from the list.
				addDepartment(departmentBean);
			}

			List<List<String>> allhospitalList = hospitalAndDepartment
					.getHospitals();

			for (List<String> hospitalList : allhospitalList) {
				HospitalBean bean = new HospitalBean();
				bean.setHospitalId(hospitalList.get(0));
				bean.setHospitalName(hospitalList.get(1));

				// addHospital catches its own errors, so a failing hospital is logged and skipped
				// while the rest of the batch still commits.
				addHospital(bean);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 在医院表中添加医院记录
	 * 
	 * @param bean
	 *            医院bean
	 */
	public void addHospital(HospitalBean bean) {
		try {
			// An id already present is left untouched; a null or empty id counts as absent and is
			// inserted.
			if (!hasHospital(bean.getHospitalId())) {
				String id = bean.getHospitalId();
				String name = bean.getHospitalName();
				String imgUrl = bean.getHospitalImgUrl();
				// 向表中插入信息
				database.execSQL(insertHospitalSql, new Object[] {id, name, imgUrl });
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("--HospitalDao-->", "---保存医院到本地出错了--");
		}

	}

	/**
	 * 在科室表中添加科室记录
	 * 
	 * @param bean
	 *            科室bean
	 */
	public void addDepartment(DeptBean bean) {
		if (!hasDepartment(bean.getDepartmentId())) {
			// 向表中插入信息
			database.execSQL(insertDepartmentSql, new Object[] {bean.getDepartmentId(),
					bean.getDepartmentName(), bean.getDepartmentImgUrl() });
		}
	}

	/**
	 * 查看科室表中是否已经存在相同的科室记录
	 * 
	 * @param deptId
	 *            科室id
	 * @return 存在则返回true，否则返回false
	 */
	public boolean hasDepartment(String deptId) {
		boolean hasDept = false;
		// Same rule as hasHospital: a blank id reports absent without querying.
		if (!TextUtils.isEmpty(deptId)) {
			// 判断表中是否有已插入的信息
			Cursor cursor = database.rawQuery(
					"SELECT * FROM department WHERE departmentId = ?",
					new String[] { deptId });
			if (null != cursor && cursor.getCount() > 0) {
				hasDept = true;
			}
			if (cursor != null)
				cursor.close();
		}

		return hasDept;
	}

	/**
	 * 查看医院表中是否已经存在相同的医院记录
	 * 
	 * @param hospitalId
	 *            医院id
	 * @return 存在则返回true，否则返回false
	 */
	public boolean hasHospital(String hospitalId) {
		boolean hasHosp = false;
		if (!TextUtils.isEmpty(hospitalId)) {
			// 判断表中是否有已插入的信息
			Cursor cursor = database.rawQuery(
					"SELECT * FROM hospital WHERE hospitalId = ?",
					new String[] { hospitalId });
			if (null != cursor && cursor.getCount() > 0) {
				hasHosp = true;
			}
			if (cursor != null)
				cursor.close();
		}
		return hasHosp;
	}
}
