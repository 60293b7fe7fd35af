/*
 * Applies one page of the followed-doctor list to FollowActivity. The response's doctorList array
 * fills the adapter and is stored through FollowDoctorDao, and the views switch among list, empty
 * and error states. Page 0 replaces the adapter content and owns the progress dialog, while later
 * pages append. Both outcomes clear the activity's loading flag, which the scroll listener reads
 * before moving to the next page.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FollowDoctorCallback extends HttpCallback<String> {

    final FollowActivity activity;
    final int page;

    FollowDoctorCallback(FollowActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (!StringHelper.isEmpty(response.result)) {
            if (response.result.contains("reLogin")) {
                UiHelper.logout(activity.activity);
                return;
            }
            // A non-empty response first assumes content and shows the list container; the empty
            // state may be restored below.
            activity.refreshLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            activity.errorImage.setVisibility(View.GONE);
            try {
                JSONObject obj = new JSONObject(response.result);
                List<DoctorMsg> list = JSON.parseArray(obj.getString("doctorList"), DoctorMsg.class);
                if (page == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(list);
                activity.adapter.notifyDataSetChanged();

                FollowDoctorDao.getInstance(activity.activity).followList2Doctor(list);
                // Checked after adding, so a later empty page still leaves earlier items visible;
                // only a fully empty adapter shows the empty layout.
                if (activity.adapter.getItemCount() <= 0) {
                    activity.refreshLayout.setVisibility(View.GONE);
                    activity.emptyLayout.setVisibility(View.VISIBLE);
                    activity.followList.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.refreshLayout.setVisibility(View.GONE);
            activity.followList.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.errorImage.setVisibility(View.GONE);
        }

        if (page == 0) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
        activity.loading = false;
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        if (page == 0) {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
        // A failed request shows the error image on any page, hiding the list even when earlier
        // pages had loaded.
        activity.refreshLayout.setVisibility(View.GONE);
        activity.followList.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.GONE);
        activity.errorImage.setVisibility(View.VISIBLE);
        activity.errorImage.setBackgroundResource(R.mipmap.jia_zai_shi_bai);
        activity.loading = false;
    }
}
