/*
 * Stores hospital and department data fetched while SplashActivity runs into HospitalDepartmentDao
 * as one parsed HospitalAndDepartment object; a failure only logs its message.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.HospitalAndDepartment;
import com.cylatro.ghcpatientadr.dao.HospitalDepartmentDao;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;

class HospitalDataCallback extends HttpCallback<String> {

	final SplashActivity activity;

	HospitalDataCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		// Unlike the home data, nothing is cleared first and the body is not checked for
		// emptiness; the parsed object goes straight to addAll.
		HospitalAndDepartment hospitalDepartments =
			JSON.parseObject(response.result, HospitalAndDepartment.class);
		HospitalDepartmentDao dao = HospitalDepartmentDao.getInstance(activity.activity);
		dao.addAll(hospitalDepartments);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.e("--Splash--HttpException--","--"+msg);
	}
}
