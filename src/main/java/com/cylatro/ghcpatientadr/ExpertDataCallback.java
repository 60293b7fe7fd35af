/*
 * Receives one page of doctors requested by ExpertFragment.loadDoctors and writes it into the
 * fragment's shared fields. On success the parsed list goes into whichever adapter the current
 * mode shows, after both adapters are emptied when the page is 0, and the list is also stored
 * through DoctorDao. On failure the list is hidden behind the tappable error container. Both paths
 * close the progress dialog and the pull-to-refresh header and clear the fragment's loading flag,
 * so the next request can go out.
 */
package com.cylatro.ghcpatientadr;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.dao.DoctorDao;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ExpertDataCallback extends HttpCallback<String> {
    final ExpertFragment owner;
    /**
     * Page number the request was sent with; 0 means a fresh first page, so the old rows are
     * dropped.
     */
    final int page;

    ExpertDataCallback(ExpertFragment expertFragment, int page) {
        super();
        owner = expertFragment;
        this.page = page;
    }

    @Override
    public void onSuccess(HttpResponse<String> responseInfo) {
        if (!StringHelper.isEmpty(responseInfo.result)) {
            try {
                List<DoctorMsg> tmpList;
                JSONObject result = new JSONObject(responseInfo.result);
                // The body must be a JSON object whose content field is an array of doctor
                // records; if that field is missing, a JSONException is thrown.
                tmpList = JSON.parseArray(result.getJSONArray("content").toString(),
                        DoctorMsg.class);
                owner.expertContainer.setVisibility(View.GONE);
                owner.refreshLayout.setVisibility(View.VISIBLE);
                if (page == 0) {
                    owner.bigAdapter.clear();
                    owner.smallAdapter.clear();
                }
                // An empty page, whether it is the first or a later one, only redraws the current
                // adapter and shows a short notice toast.
                if (tmpList.size() < 1) {
                    if (owner.isGridMode) {
                        owner.smallAdapter.notifyDataSetChanged();
                    } else {
                        owner.bigAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(owner.activity, "\u62B1\u6B49\uFF0C\u6CA1\u6709\u67E5\u5230\u76F8\u5173\u4FE1\u606F", Toast.LENGTH_SHORT).show();
                } else if (owner.isGridMode) {
                    owner.smallAdapter.addAllData(tmpList);
                    owner.smallAdapter.notifyDataSetChanged();
                } else {
                    owner.bigAdapter.addAllData(tmpList);
                    owner.bigAdapter.notifyDataSetChanged();
                }
                if (owner.refreshLayout.isRefreshing()) {
                    owner.refreshLayout.refreshComplete();
                }
                // Every fetched page is added to the local doctor store, which the fragment reads
                // when there is no network.
                DoctorDao.getInstance(owner.activity).addAllDoctor(tmpList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These steps sit outside the try, so a malformed body still closes the dialog and
        // releases the loading guard.
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        owner.loading = false;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        if (owner.refreshLayout.isRefreshing()) {
            owner.refreshLayout.refreshComplete();
        }
        owner.refreshLayout.setVisibility(View.GONE);
        owner.expertContainer.setVisibility(View.VISIBLE);
        owner.expertContainer.setBackgroundResource(R.mipmap.jia_zai_shi_bai);
        owner.loading = false;
    }
}
