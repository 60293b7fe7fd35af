/*
 * Handles the follow-expert response: any result without "reLogin" counts as success. Success
 * marks the doctor as collected, stores it in FollowDoctorDao and broadcasts the follow change.
 * Failure only logs, leaving local state unchanged.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class ExpertFollowCallback extends HttpCallback<String> {

    final ExpertDetialActivity activity;

    ExpertFollowCallback(ExpertDetialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (response.result.contains("reLogin")) {
            UiHelper.logout(activity.activity);
        } else {
            // The in-memory flag is set before the database write, so both agree by the time the
            // broadcast goes out.
            activity.doctorMsg.setIsCollect(true);
            FollowDoctorDao.getInstance(activity.activity).followDoctor(activity.doctorMsg);
            BroadcastUtils.sendChangeUserFollow(activity.activity);
        }
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        Log.e("", "----HttpException----" + strMsg);
    }
}
