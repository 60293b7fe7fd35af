/*
 * Handles the server reply to an unfollow sent from an expert list card. A reply body containing
 * "reLogin" logs the user out and skips local changes; any other success removes the doctor from
 * the local follow store, and failures are ignored.
 */
package com.cylatro.ghcpatientadr.adapter;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

class CancelExpertCallback extends HttpCallback<String> {
    final ExpertFollowClickListener parent;

    CancelExpertCallback(ExpertFollowClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        String body = response.result;
        if (!StringHelper.isEmpty(body) && body.contains("reLogin")) {
            UiHelper.logout(this.parent.adapter.context);
            return;
        }
        // The doctor is looked up by the stored position when the reply arrives, so the id comes
        // from whatever entry the adapter's list holds at that index then.
        FollowDoctorDao.getInstance(this.parent.adapter.context).cancelDoctor(this.parent.adapter.doctors.get(this.parent.position).getSpecialistId());
    }

    @Override
    public void onFailure(HttpException exception, String message) {
    }
}
