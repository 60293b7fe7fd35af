/*
 * Handles one page of the appointment list for AppointActivity. On success it parses the
 * response's content field into Appent items, clears the adapter when the page is 0, and appends
 * the items only if they hold at least one prediction. Both outcomes clear the requesting flag and
 * finish the loading dialog and pull-to-refresh, and the empty or error layout replaces the list
 * when nothing can be shown.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.Appent;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AppointListCallback extends HttpCallback<String> {

	final AppointActivity activity;
	final int pageIndex;

	AppointListCallback(AppointActivity appointActivity, int index) {
		activity = appointActivity;
		pageIndex = index;
	}

	@Override
	public void onSuccess(HttpResponse<String> response) {
		// The flag is cleared first so the scroll listener can advance the page again, whatever
		// happens below.
		activity.requesting = false;
		if (!StringHelper.isEmpty(response.result)) {
			try {
				activity.recyclerView.setVisibility(View.VISIBLE);
				activity.refreshLayout.setVisibility(View.VISIBLE);
				JSONObject jsonObject = new JSONObject(response.result);
				String content = jsonObject.getString("content");
				List<Appent> appents = JSON.parseArray(content, Appent.class);
				int count = 0;
				// A null content parses to no list: it counts as an empty page.
				for (Appent appent : appents != null ? appents : new ArrayList<Appent>()) {
					// The page counts as non-empty by its summed prediction entries, not by its
					// Appent count, so two appointments with no predictions still give a count of
					// 0.
					count += appent.getPridictArray().size();
				}
				if (pageIndex == 0) {
					activity.adapter.clear();
				}
				if (count > 0) {
					activity.adapter.addAll(appents);
					activity.adapter.notifyDataSetChanged();
				} else {
					// Undoes the increment made before this request, so the next scroll asks for
					// the same page again; for example, an empty page 3 sets pageIndex back to 2.
					if (activity.pageIndex > 0) {
						activity.pageIndex--;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This check also runs when the body was empty, so a blank first page shows the
		// no-appointment layout.
		if (activity.adapter.getItemCount() <= 0) {
			activity.recyclerView.setVisibility(View.GONE);
			activity.refreshLayout.setVisibility(View.GONE);
			activity.noMakeLayout.setVisibility(View.VISIBLE);
			activity.errorLayout.setVisibility(View.GONE);
		}
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.refreshLayout != null) {
			activity.refreshLayout.refreshComplete();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.requesting = false;
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		if (activity.refreshLayout != null) {
			activity.refreshLayout.refreshComplete();
		}
		activity.recyclerView.setVisibility(View.GONE);
		activity.refreshLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.errorImage.setVisibility(View.VISIBLE);
		// A failed page is requested again by number on the next load, the same as an empty page.
		if (activity.pageIndex > 0) {
			activity.pageIndex--;
		}
		Log.e("appoint", "---" + msg);
	}
}
