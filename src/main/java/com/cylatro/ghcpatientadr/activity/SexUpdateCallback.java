/*
 * Applies a gender change from UserMsgActivity to the stored user. A re-login answer logs out and
 * closes the screen, a success answer saves the new value to login preferences, and any other
 * non-empty answer shows a failure toast. Empty bodies and failures change nothing.
 */
package com.cylatro.ghcpatientadr.activity;

import android.widget.Toast;

import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class SexUpdateCallback extends HttpCallback<String> {

	final UserMsgActivity activity;
	final String sex;

	SexUpdateCallback(UserMsgActivity userMsgActivity,String sex) {
		activity = userMsgActivity;
		this.sex = sex;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		if(!StringHelper.isEmpty(response.result) && response.result.contains("reLogin")){
			UiHelper.logout(activity.activity);
			activity.finish();
		}else if(!StringHelper.isEmpty(response.result)){
			if(response.result.contains("success")){
				UserInfo user= PatientApplication.getCurrentUser();
				// Only the string "1" maps to 1; any other requested value is stored as 0.
				if(sex.equals("1")){
					user.setSex(1);
				}else{
					user.setSex(0);
				}
				LoginPrefs.saveLoginUser(activity.activity,user);
			}else{
				Toast.makeText(activity.activity,"修改性别失败",Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public void onFailure(HttpException error, String msg) {}
}
