/*
 * Keeps the department table filled from department data received either as beans or as raw string
 * lists, and reads all rows back as DeptBean objects. One shared instance holds a writable
 * database taken from the shared DBHelper. The batch methods wrap their inserts in one
 * transaction. Each insert first calls hasDepartment, so an id that is already stored is left
 * unchanged rather than updated.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cylatro.ghcpatientadr.bean.DeptBean;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe: 科室表dao层，向外提供一些数据库访问的接口
 * 
 */
public class DepartmentDao {
	private static DepartmentDao instance = null;
	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * addDepartment binds this in the order id, name, image URL.
	 */
	private String insertSql = "INSERT INTO department(departmentId, departmentName, departmentImgUrl) VALUES(?,?,?)";
	private String updateSql = "UPDATE department SET departmentName = ?, departmentImgUrl = ? WHERE departmentId = ?";

	private DepartmentDao(Context context) {
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the first Context
	 * passed is the one kept.
	 */
	public static synchronized DepartmentDao getInstance(Context context) {
		if (null == instance) {
			instance = new DepartmentDao(context);
		}
		return instance;
	}

	/**
	 * 向本地DB中批量添加科室数据
	 * 
	 * @param departmentBeans
	 */
	public void addAllDepartment(List<DeptBean> departmentBeans) {
		if (departmentBeans == null || departmentBeans.size() < 0)
			return;
		// addDepartment does not catch its own errors, so one failing insert jumps to the catch
		// below. That ends the transaction without marking it successful, which rolls back every
		// department in this batch.
		database.beginTransaction();
		try {
			for (DeptBean departmentBean : departmentBeans) {
				addDepartment(departmentBean);
			}
			database.setTransactionSuccessful();
			database.endTransaction();
		} catch (Exception e) {
			Log.e("DepartmentDao", "--->批量保存时失败--");
			database.endTransaction();
		}
	}

	public void addList2Department(List<List<String>> departmentList) {
		if (departmentList == null || departmentList.size() < 0)
			return;
		database.beginTransaction();
		try {
			// Each inner list carries the id at index 0 and the name at index 1, and a list with
			// fewer than two entries throws, ending the transaction without success. The image URL
			// is not filled in, so the bean's default is what gets stored.
			for (List<String> stringList : departmentList) {
				DeptBean departmentBean = new DeptBean();
				departmentBean.setDepartmentId(stringList.get(0));
				departmentBean.setDepartmentName(stringList.get(1));

				addDepartment(departmentBean);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("DepartmentDao", "--->批量保存时失败--");
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 在科室表中添加科室记录
	 * 
	 * @param bean
	 *            科室bean
	 */
	public void addDepartment(DeptBean bean) {
		// An existing id keeps its stored name and image; only unknown ids are inserted.
		if (!hasDepartment(bean.getDepartmentId())) {
			// 向表中插入信息
			database.execSQL(insertSql, new Object[] { bean.getDepartmentId(),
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
		// A null or empty id skips the query and reports absent, so addDepartment will insert such
		// a bean.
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
	 * 查询所有的科室
	 * 
	 * @return 科室集合
	 */
	public List<DeptBean> queryAllDepartment() {
		Cursor cursor = database.rawQuery("SELECT * FROM department", null);
		return toDepartmentList(cursor);
	}

	/**
	 * Returns null only when the cursor is null. Otherwise it returns a list, which is empty for
	 * an empty table and holds the rows read so far if mapping throws. The cursor is closed in
	 * every case.
	 */
	private List<DeptBean> toDepartmentList(Cursor cursor) {
		List<DeptBean> departmentBeans = null;
		if (null != cursor) {
			try {
				departmentBeans = new ArrayList<DeptBean>();
				while (cursor.moveToNext()) {
					String departmentId = cursor.getString(cursor
							.getColumnIndex("departmentId"));
					String departmentName = cursor.getString(cursor
							.getColumnIndex("departmentName"));
					String departmentImgUrl = cursor.getString(cursor
							.getColumnIndex("departmentImgUrl"));

					DeptBean departmentBean = new DeptBean();
					departmentBean.setDepartmentId(departmentId);
					departmentBean.setDepartmentImgUrl(departmentImgUrl);
					departmentBean.setDepartmentName(departmentName);
					departmentBeans.add(departmentBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return departmentBeans;
	}

	/**
	 * 根据科室ID删除对应的科室
	 * 
	 * @param id
	 */
	public void deleteById(String id) {
		// Errors are printed and swallowed, so callers get no signal when the delete fails;
		// deleting an unknown id simply removes nothing.
		try {
			database.execSQL("DELETE FROM department WHERE departmentId = ?",
					new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空科室表中的所有信息
	 */
	public void clearAll() {
		try {
			database.execSQL("DELETE FROM department");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
