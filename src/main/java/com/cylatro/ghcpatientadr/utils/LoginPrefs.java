/*
 * Stores the signed-in user's session in the private preferences file patient.xml and rebuilds it
 * as a UserInfo. saveLoginUser writes the fields, getCurrentUser reads them back and logout
 * removes them; the first-run flag and the time value share the file but live outside that cycle.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylatro.ghcpatientadr.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginPrefs {
	/**
	 * Name and path are prefixed with "", so a null value is stored as the text "null"; a null
	 * doctor list leaves the previous collectDoctors value in place.
	 */
	public static void saveLoginUser(Context context, UserInfo userInfo) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"patient.xml", Context.MODE_PRIVATE).edit();
		editor.putString("consumerId", userInfo.getConsumerId());
		editor.putString("token", userInfo.getToken());
		editor.putString("consumerName", "" + userInfo.getConsumerName());
		editor.putString("phone", userInfo.getConsumerPhone());

		List<String> collectDoctors = userInfo.getCollectDoctors();
		// Ids are joined with a trailing comma, e.g. [a, b] is stored as "a,b,"; String.split
		// drops the trailing empty entry on read. An empty list writes "", so no earlier value
		// stays.
		if (collectDoctors != null) {
			StringBuffer collectIds = new StringBuffer();
			for (String collectId : collectDoctors) {
				collectIds.append(collectId).append(",");
			}
			editor.putString("collectDoctors", "" + collectIds.toString());
		}
		editor.putInt("sex", userInfo.getSex());
		editor.putString("path", "" + userInfo.getPath());
		editor.putLong("loginTime", System.currentTimeMillis());
		// commit writes synchronously; its success result is ignored here.
		editor.commit();
	}

	private void saveCredentials(String userName, String password) {
		if (userName == null || password == null) {
			return;
		}

		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("username", userName).putString("password", password);
		editor.commit();
	}

	private void loadCredentials() {
		SharedPreferences preferences = getPreferences();
		String username = preferences.getString("username", "");
		String password = preferences.getString("password", "");
	}

	private SharedPreferences getPreferences() {
		return null;
	}

	/**
	 * True until setNotFirstRun has been called, since the key is absent before that.
	 */
	public static boolean isFirstRun(Context context) {
		return context.getSharedPreferences("patient.xml", Context.MODE_PRIVATE)
				.getBoolean("isFirstRun", true);
	}

	/**
	 * Returns false in every case, whatever commit reports.
	 */
	public static boolean setNotFirstRun(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"patient.xml", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstRun", false);
		editor.commit();
		return false;
	}

	/**
	 * Returns null unless both consumerId and token are non-empty; sex falls back to -1 when
	 * absent.
	 */
	public static UserInfo getCurrentUser(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"patient.xml", Context.MODE_PRIVATE);

		String consumerId = preferences.getString("consumerId", "");
		String token = preferences.getString("token", "");
		String consumerName = preferences.getString("consumerName", "");
		String collectDoctors = preferences.getString("collectDoctors", "");
		String path = preferences.getString("path", "");
		String phone = preferences.getString("phone", "");
		int sex = preferences.getInt("sex", -1);

		UserInfo userInfo = null;
		if (!TextUtils.isEmpty(consumerId) && !TextUtils.isEmpty(token)) {
			userInfo = new UserInfo();
			List<String> collectDoctor = new ArrayList<>();
			if (!TextUtils.isEmpty(collectDoctors)) {
				// "a,b," splits to [a, b]; copying into a new ArrayList gives callers a list they
				// can grow, which the fixed-size Arrays.asList view would not allow.
				List<String> tempList = Arrays
						.asList(collectDoctors.split(","));
				collectDoctor.addAll(tempList);
			}
			userInfo.setCollectDoctors(collectDoctor);
			userInfo.setConsumerId(consumerId);
			userInfo.setConsumerName(consumerName);
			userInfo.setPath(path);
			userInfo.setSex(sex);
			userInfo.setToken(token);
			userInfo.setConsumerPhone(phone);
		}
		return userInfo;
	}

	/**
	 * Removes only session keys; isFirstRun and time survive logout.
	 */
	public static void logout(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"patient.xml", Context.MODE_PRIVATE).edit();

		editor.remove("consumerId");
		editor.remove("token");
		editor.remove("consumerName");
		editor.remove("collectDoctors");
		editor.remove("sex");
		editor.remove("path");
		editor.remove("loginTime");
		editor.remove("phone");
		editor.commit();
	}

	/**
	 * Separate from loginTime: logout does not clear it, and getTime returns 0 until this has run
	 * once.
	 */
	public static void editTime(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"patient.xml", Context.MODE_PRIVATE).edit();
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}

	public static long getTime(Context context) {
		return context.getSharedPreferences("patient.xml", Context.MODE_PRIVATE)
				.getLong("time", 0);
	}
}
