/*
 * Completes a follow started by FollowToggleListener once the server answers: a "reLogin" body
 * logs the user out, otherwise the row label, the local follow store and a follow-change broadcast
 * are updated; failures are ignored.
 */
package com.cylatro.ghcpatientadr.adapter;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.BroadcastUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class FollowDoctorCallback extends HttpCallback<String> {
    final FollowToggleListener parent;

    FollowDoctorCallback(FollowToggleListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        String body = response.result;
        if (!StringHelper.isEmpty(body) && body.contains("reLogin")) {
            UiHelper.logout(this.parent.adapter.context);
            return;
        }
        // This label is the state FollowToggleListener reads, so the next tap on the row
        // unfollows.
        this.parent.holder.cancelFollowText.setText("取消关注");
        //关注并发广播
        FollowDoctorDao.getInstance(this.parent.adapter.context).followDoctor(this.parent.adapter.doctors.get(this.parent.position));
        BroadcastUtils.sendChangeUserFollow(this.parent.adapter.context);
    }

    @Override
    public void onFailure(HttpException exception, String message) {
    }
}
