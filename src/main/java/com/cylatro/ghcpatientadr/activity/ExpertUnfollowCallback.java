/*
 * Counterpart of the follow handler for unfollowing: any result without "reLogin" clears the
 * doctor's collected flag, deletes the entry from FollowDoctorDao by specialist id and broadcasts
 * the follow change. Failure only logs.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class ExpertUnfollowCallback extends HttpCallback<String> {

    final ExpertDetialActivity activity;

    ExpertUnfollowCallback(ExpertDetialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (response.result.contains("reLogin")) {
            UiHelper.logout(activity.activity);
        } else {
            activity.doctorMsg.setIsCollect(false);
            // Removal is keyed on the specialist id alone, not on the whole doctor object that
            // following passes.
            FollowDoctorDao.getInstance(activity.activity).cancelDoctor(activity.doctorMsg.getSpecialistId());
            BroadcastUtils.sendChangeUserFollow(activity.activity);
        }
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        Log.e("", "----HttpException----" + strMsg);
    }
}
