/*
 * Refreshes the locally stored home-screen data while SplashActivity runs: a non-empty body is
 * parsed into a HomeBean that replaces what HomeDao holds. Failures are ignored, so the stored
 * data stays as it was.
 */
package com.cylatro.ghcpatientadr.activity;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.HomeBean;
import com.cylatro.ghcpatientadr.dao.HomeDao;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.StringHelper;

class HomeDataCallback extends HttpCallback<String> {

	final SplashActivity activity;

	HomeDataCallback(SplashActivity splashActivity) {
		activity = splashActivity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		if (!StringHelper.isEmpty(response.result)) {
			HomeBean homeBean = JSON.parseObject(response.result, HomeBean.class);
			if (homeBean != null) {
				// The table is cleared before adding, so it holds only this response's data.
				HomeDao.getInstance(activity.activity).clear2Table();
				HomeDao.getInstance(activity.activity).addAll(homeBean);
			}

		}
	}

}
