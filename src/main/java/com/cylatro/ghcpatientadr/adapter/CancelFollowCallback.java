/*
 * Completes an unfollow started by FollowToggleListener once the server answers. A "reLogin" body
 * logs out instead; otherwise the model, the row's label, the local follow store and a
 * follow-change broadcast are updated in that order, and failures change nothing.
 */
package com.cylatro.ghcpatientadr.adapter;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class CancelFollowCallback extends HttpCallback<String> {
    final FollowToggleListener parent;

    CancelFollowCallback(FollowToggleListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        String body = response.result;
        if (!StringHelper.isEmpty(body) && body.contains("reLogin")) {
            UiHelper.logout(this.parent.adapter.context);
            return;
        }
        this.parent.adapter.doctors.get(this.parent.position).setIsCollect(false);
        // Setting the label away from "取消关注" makes the next tap on this row follow again, since
        // FollowToggleListener chooses the direction from this text.
        this.parent.holder.cancelFollowText.setText("继续关注");
        //取消关注并发广播
        FollowDoctorDao.getInstance(this.parent.adapter.context).cancelDoctor(this.parent.specialistId);
        BroadcastUtils.sendChangeUserFollow(this.parent.adapter.context);
    }

    @Override
    public void onFailure(HttpException exception, String message) {
    }
}
