/*
 * Lists the doctors the signed-in user follows in a RecyclerView inside a pull-to-refresh layout.
 * loadFollows either fills the FollowAdapter from FollowDoctorDao when there is no network, or
 * posts a getAttention request whose FollowDoctorCallback receives this activity and the page
 * number. The loading flag makes further calls return at once while a network load is marked as
 * running. Results from a detail screen and the change_user_follow broadcast only redraw rows
 * already in the adapter.
 */
package com.cylatro.ghcpatientadr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.HttpRequest;
import com.cylatro.ghcpatientadr.PatientApplication;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.RequestParams;
import com.cylatro.ghcpatientadr.adapter.FollowAdapter;
import com.cylatro.ghcpatientadr.base.BaseActivity;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.FollowDoctorDao;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;
import com.cylatro.ghcpatientadr.utils.RavoteHeader;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

/***
 * @Description:关注医生列表
 * 
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout toolbarLayout;
	RecyclerView followList;
	RelativeLayout emptyLayout;
	ProgressDialog progressDialog;
	ImageView errorImage;
	PtrClassicFrameLayout refreshLayout;
	LinearLayoutManager layoutManager = null;
	FollowAdapter adapter = null;

	/**
	 * Set just before a network request; while it is true, loadFollows does nothing.
	 */
	boolean loading = false;
	/**
	 * Passed only to the first loadFollows call; the method's parameter of the same name hides it.
	 */
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		initViews();
	}

	private void initViews() {

		toolbarLayout = (RelativeLayout) findViewById(R.id.toolbars);
		emptyLayout = (RelativeLayout) findViewById(R.id.linear_empty);
		// 异常层
		errorImage = (ImageView) findViewById(R.id.load_err);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameLayout);
		// Built but not shown here; loadFollows shows it only for page 0.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("加载数据中，请稍候···");
		progressDialog.setCanceledOnTouchOutside(true);

		// The returned toolbar replaces the bound one, and its clicks go to FollowTitleListener.
		toolbarLayout = UiHelper.getToolbars(activity, toolbarLayout,
				new FollowTitleListener(this));

		// header
		final RavoteHeader header = new RavoteHeader(activity);
		// The header is both the header view and a UI handler, so it follows the pull progress.
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);

		refreshLayout.setLastUpdateTimeRelateObject(this);
		refreshLayout.setPtrHandler(new FollowRefreshListener(this));
		// Resistance 1.7 makes the pull move slower than the finger, a pull 1.2 times the header
		// height triggers a refresh, and the header closes over 1000 ms and stays in place while
		// refreshing.
		refreshLayout.setResistance(1.7f);
		refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshLayout.setDurationToClose(200);
		refreshLayout.setDurationToCloseHeader(1000);
		refreshLayout.setKeepHeaderWhenRefresh(true);

		// FollowEmptyRunnable runs once, 100 ms after being posted.
		refreshLayout.postDelayed(new FollowEmptyRunnable(this), 100);

		adapter = new FollowAdapter(activity);
		layoutManager = new LinearLayoutManager(this);
		followList = (RecyclerView) findViewById(R.id.recyclerView_follow);
		followList.setLayoutManager(layoutManager);
		followList.setAdapter(adapter);
		followList.setOnScrollListener(new FollowScrollListener(this));

		errorImage.setOnClickListener(this);
		// The first load uses page 0, so the progress dialog shows.
		loadFollows(page);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A retry always restarts from page 0.
		case R.id.load_err:
			// 重新加载
			loadFollows(0);
			break;
		case R.id.textView_back:
		case R.id.imageView_back:
			finish();
			break;
		}
	}

	/**
	 * 加载我的关注列表
	 * 
	 */
	void loadFollows(int page) {
		if (loading) {
			return;
		}
		// Only the first page shows the dialog, so loading later pages stays quiet.
		if (page == 0) {
			progressDialog.show();
		}
		if (!NetworkUtils.isNetworkConnected(activity)) {
			// 无网络加载
			List<DoctorMsg> list = FollowDoctorDao.getInstance(activity).queryAllFollow();
			// Offline, the whole stored list replaces the adapter contents whatever page was asked
			// for, and loading is not set.
			adapter.clear();
			adapter.addAll(list);
			adapter.notifyDataSetChanged();
			progressDialog.dismiss();
		} else {
			// 有网络加载
			UserInfo postInfo = PatientApplication.getCurrentUser();
			loading = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", postInfo.getToken());
			params.addBodyParameter("consumerId", postInfo.getConsumerId());
			params.addBodyParameter("type", "getAttention");
			// The page is sent as count, e.g. page 2 sends "2".
			params.addBodyParameter("count", page + "");
			http.send(HttpRequest.HttpMethod.POST,
					"https://www.patient-service.example/hyconsumer/consumer/consumerApp.html", params,
					new FollowDoctorCallback(this, page));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.hasExtra("position")) {

			// The -1 default cannot arise, because hasExtra was checked; only that one row is
			// redrawn.
			int index = data.getIntExtra("position", -1);
			adapter.notifyItemChanged(index);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		if (intent != null
				&& "com.cylatro.ghcpatientadr.change_user_follow".equals(intent
						.getAction())) {

			// Redraws every row without reloading the data.
			adapter.notifyDataSetChanged();
			Log.e("adaper", "---------follow-----");
		}
	}
}
