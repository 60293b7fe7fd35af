/*
 * Completes a follow sent from an expert list card: a "reLogin" body logs the user out, any other
 * success saves the doctor at the stored position to the local follow store, and a failure is only
 * logged.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.util.Log;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class FollowExpertCallback extends HttpCallback<String> {
    final ExpertFollowClickListener parent;

    FollowExpertCallback(ExpertFollowClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        String body = response.result;
        if (!StringHelper.isEmpty(body) && body.contains("reLogin")) {
            UiHelper.logout(this.parent.adapter.context);
            return;
        }
        // Unlike the followed-list callbacks, no broadcast is sent and the card stays as the click
        // listener set it.
        FollowDoctorDao.getInstance(this.parent.adapter.context).followDoctor(this.parent.adapter.doctors.get(this.parent.position));
    }

    @Override
    public void onFailure(HttpException exception, String message) {
        Log.e("ExpertAdapter", "------" + message);
    }
}
