/*
 * Completes a login started from LoginActivity. The reply is parsed with fastjson into UserInfo,
 * and only a non-null result continues. The user is then saved to preferences, the account's
 * patients go to the database, and a login broadcast is sent before the activity finishes. The
 * time since loginStartTime is logged, and the progress dialog closes on every path.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Patients;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.PatientDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;

import java.util.List;

class LoginSuccessCallback extends HttpCallback<String> {
    final LoginActivity activity;
    /**
     * Start time of the login request, used only for the elapsed-time log.
     */
    final long loginStartTime;
    final ProgressDialog progressDialog;

    LoginSuccessCallback(LoginActivity activity, long loginStartTime, ProgressDialog progressDialog) {
        this.activity = activity;
        this.loginStartTime = loginStartTime;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {

        // 登录用户信息
        UserInfo userInfo = null;
        try {
            // Parse errors are caught and leave userInfo null, which the check below handles.
            userInfo = JSON.parseObject(response.result, UserInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or unparsable body fails the login as onFailure does: the login screen stays.
        if (userInfo == null) {
            progressDialog.dismiss();
            return;
        }
        // The patient list may be null or empty; then the database is left untouched.
        List<Patients> patients = userInfo.getPatients();
        // 保存登录用户信息
        LoginPrefs.saveLoginUser(activity.activity, userInfo);
        // 将该账户下的所有病人保存到数据库
        if (patients != null && patients.size() > 0) {
            PatientDao.getInstance(activity.activity).saveAllPatients(patients);
        }
        // 发送广播
        BroadcastUtils.sendLoginUser(activity.activity);
        activity.finish();
        // The log shows the gap between the two readings, so a start of 1000 and an end of 2500
        // logs 1500.
        long endTime = System.currentTimeMillis();
        Log.e("-time-", "-------" + (endTime - loginStartTime));
        progressDialog.dismiss();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        progressDialog.dismiss();
    }
}
