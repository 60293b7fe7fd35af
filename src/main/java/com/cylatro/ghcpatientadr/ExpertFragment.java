/*
 * Shows a list of doctors that can be filtered by one department or one hospital, switched between
 * two adapter layouts, and paged by scrolling. The list first fills from the local doctor store.
 * loadDoctors then builds a request for a given page and filter and hands the reply to
 * ExpertDataCallback; when there is no network it refills the list from the store instead. Helper
 * classes in the same package share the package-private fields: the popup listeners set the filter
 * ids and reset page, ExpertRefreshHandler reloads page 0, and ExpertScrollListener asks for the
 * next page. The loading flag is set here and cleared by the callback, and it stops a second
 * network request while one is outstanding.
 */
package com.cylatro.ghcpatientadr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.activity.SearchActivity;
import com.cylatro.ghcpatientadr.adapter.ExpertAdapter;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.bean.DeptBean;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.HospitalBean;
import com.cylatro.ghcpatientadr.dao.DepartmentDao;
import com.cylatro.ghcpatientadr.dao.DoctorDao;
import com.cylatro.ghcpatientadr.dao.HospitalDao;
import com.cylatro.ghcpatientadr.utils.NetworkUtils;
import com.cylatro.ghcpatientadr.utils.PopupUtils;
import com.cylatro.ghcpatientadr.utils.RavoteHeader;
import com.cylatro.ghcpatientadr.utils.StringHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpertFragment extends BaseFragment
        implements View.OnClickListener, PopupWindow.OnDismissListener {

    private List<DoctorMsg> doctors;
    private RecyclerView recyclerView;
    PtrClassicFrameLayout refreshLayout;
    TextView deptText, hospitalText;
    /**
     * Loaded once in onCreate. The popup rows are built from these lists in order, so a popup
     * position is an index into them.
     */
    List<DeptBean> departments;
    List<HospitalBean> hospitals;
    LinearLayout expertContainer;
    ProgressDialog progressDialog;
    /**
     * Both adapters are kept. isGridMode decides which one is attached and receives new pages, and
     * a mode switch copies the rows across.
     */
    ExpertAdapter bigAdapter, smallAdapter;
    boolean isGridMode = false;
    /**
     * True while a network request is outstanding; loadDoctors refuses to start another until
     * ExpertDataCallback resets it.
     */
    boolean loading = false;
    private View rootView;
    private PopupWindow deptPopup;
    private PopupWindow hospitalPopup;
    private ImageView switchButton;
    /**
     * Current filters; each popup listener clears both and sets only its own, so at most one is
     * non-null after a pick.
     */
    String departmentId, hospitalId;
    LinearLayoutManager layoutManager;
    /**
     * Page index sent as loadCount; filters, refresh and retry reset it to 0, and the scroll
     * listener raises it.
     */
    int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        departments = DepartmentDao.getInstance(activity).queryAllDepartment();
        hospitals = HospitalDao.getInstance(activity).queryAllHospital();
        // Created once per fragment instance and reused for every first-page load.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在加载数据，请稍候···");
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expert, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.data_layout);
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        deptText = (TextView) rootView.findViewById(R.id.tv_selectdepartment);
        hospitalText = (TextView) rootView.findViewById(R.id.tv_selecthospital);
        expertContainer = (LinearLayout) rootView.findViewById(R.id.linear_expert);
        bigAdapter = new ExpertAdapter(activity, true);
        smallAdapter = new ExpertAdapter(activity, false);
        switchButton = (ImageView) rootView.findViewById(R.id.tv_selectlarge);
        doctors = new ArrayList<>();
        // 设置下拉刷新的样式
        final RavoteHeader header = new RavoteHeader(activity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // The handler is set before autoRefresh, whose refresh goes through it to load page 0 with
        // the current filters.
        refreshLayout.setPtrHandler(new ExpertRefreshHandler(this));
        refreshLayout.autoRefresh(true);

        // Pull tuning for the refresh layout; the two durations are in milliseconds.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.postDelayed(new EmptyRunnable(this), 100);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Cached doctors fill the list right away, so rows show before the network reply or when
        // offline.
        List<DoctorMsg> datas = DoctorDao.getInstance(activity).queryAllDoctor();
        if (isGridMode) {
            recyclerView.setAdapter(null);
            smallAdapter.addAllData(datas);
            recyclerView.setAdapter(smallAdapter);
            switchButton.setBackgroundResource(R.mipmap.icon_yishengliebiao);
        } else {
            switchButton.setBackgroundResource(R.mipmap.icon_expert_switch_nomal);
            recyclerView.setAdapter(null);
            bigAdapter.addAllData(datas);
            recyclerView.setAdapter(bigAdapter);
        }
        hospitalText.setOnClickListener(this);
        deptText.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        expertContainer.setOnClickListener(this);
        rootView.findViewById(R.id.imageView_search).setOnClickListener(this);
        // The scroll listener requests further pages when the list is dragged down past its last
        // row.
        recyclerView.setOnScrollListener(new ExpertScrollListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has loaded hospitals and departments, so both name lists match those
        // lists index for index.
        List<String> hospitalNames = new ArrayList<>();
        for (HospitalBean hs : hospitals) {
            hospitalNames.add(hs.getHospitalName());
        }
        hospitalPopup = PopupUtils.getListStrPopWindow(activity, hospitalNames, new HospitalSelectListener(this));
        hospitalPopup.setAnimationStyle(R.style.anim_popWindow_right);
        List<String> deptNames = new ArrayList<>();
        for (DeptBean dp : departments) {
            deptNames.add(dp.getDepartmentName());
        }
        deptPopup = PopupUtils.getListStrPopWindow(activity, deptNames, new DeptSelectListener(this));
        deptPopup.setAnimationStyle(R.style.anim_popWindow_left);
        // Both popups share onDismiss, which greys both labels again.
        deptPopup.setOnDismissListener(this);
        hospitalPopup.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_selecthospital:
                // The label is highlighted while its popup is open and reset in onDismiss.
                hospitalText.setTextColor(getResources().getColor(R.color.font_menu_title_color));
                hospitalPopup.showAsDropDown(rootView.findViewById(R.id.tmp_rl_hos));
                break;
            case R.id.tv_selectdepartment:
                deptText.setTextColor(getResources().getColor(R.color.font_menu_title_color));
                deptPopup.showAsDropDown(rootView.findViewById(R.id.tmp_rl_dept));
                break;
            case R.id.tv_selectlarge:
                // 切换大小模式
                if (isGridMode) {
                    // 当前是小型模式
                    bigAdapter.clear();
                    // The target adapter is cleared before copying so rows are not doubled. The
                    // mode flag is flipped only after the swap, so each branch reads the old mode.
                    bigAdapter.addAllData(smallAdapter.getAllData());
                    recyclerView.setAdapter(null);
                    recyclerView.setAdapter(bigAdapter);
                    switchButton.setBackgroundResource(R.mipmap.icon_expert_switch_nomal);
                } else {
                    switchButton.setBackgroundResource(R.mipmap.icon_yishengliebiao);
                    smallAdapter.clear();
                    smallAdapter.addAllData(bigAdapter.getAllData());
                    recyclerView.setAdapter(null);
                    recyclerView.setAdapter(smallAdapter);
                }
                isGridMode = !isGridMode;
                break;
            case R.id.linear_expert:
                // Tapping the error container retries from the first page with the filters already
                // chosen.
                page = 0;
                loadDoctors(page, departmentId, hospitalId);
                break;
            case R.id.imageView_search:
                Intent i = new Intent(activity, SearchActivity.class);
                startActivity(i);
                // Replaces the default activity transition with a fade in and out.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    /**
     * Loads one page of doctors for the given department and hospital ids; either id may be null
     * or empty to leave it out of the query. Offline, it ignores the page and the filters and
     * shows every cached doctor.
     */
    final void loadDoctors(int page, String departId, String hospitalId) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            // Offline path: the whole cache replaces the current adapter's rows, and an empty
            // cache swaps the list for the error container. The loading flag is not touched here.
            List<DoctorMsg> tmpList = DoctorDao.getInstance(activity).queryAllDoctor();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            if (tmpList.size() > 0) {
                if (isGridMode) {
                    smallAdapter.clear();
                    smallAdapter.addAllData(tmpList);
                    smallAdapter.notifyDataSetChanged();
                } else {
                    bigAdapter.clear();
                    bigAdapter.addAllData(tmpList);
                    bigAdapter.notifyDataSetChanged();
                }
            } else {
                refreshLayout.setVisibility(View.GONE);
                expertContainer.setVisibility(View.VISIBLE);
                expertContainer.setBackgroundResource(R.mipmap.jia_zai_shi_bai);
            }
            return;
        }
        // A call made while a request is outstanding is dropped, which keeps repeated scroll
        // events from sending duplicate requests.
        if (loading) {
            return;
        }
        loading = true;
        // Only first-page loads block with the progress dialog; later pages load behind the list.
        if (page == 0) {
            progressDialog.show();
        }
        HttpUtils httpUtils = new HttpUtils();
        StringBuilder urlbuild = new StringBuilder();
        // 添加访问接口
        urlbuild.append("https://www.medical-app.example/hyconsumer/consumer/consumerApp.html");
        // Example: page 2, departId 7 and hospitalId null give the query
        // ?type=specialistPage&loadCount=2&departmentId=7.
        urlbuild.append("?type=specialistPage&loadCount=").append(page);
        if (!StringHelper.isEmpty(departId)) {
            urlbuild.append("&departmentId=").append(departId);
        }
        if (!StringHelper.isEmpty(hospitalId)) {
            urlbuild.append("&hospitalId=").append(hospitalId);
        }
        // The page travels with the callback so it knows whether to clear the old rows.
        httpUtils.send(HttpRequest.HttpMethod.GET, urlbuild.toString(), new ExpertDataCallback(this, page));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned position refreshes that one row, and only while the grid-mode adapter is
        // attached.
        if (data != null && data.hasExtra("position")) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                if (isGridMode) {
                    smallAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // A login or logout changes the user the cards are bound with, as a follow change does.
        if (intent != null && ("com.cylatro.ghcpatientadr.change_user_follow".equals(intent.getAction())
                || "com.cylatro.ghcpatientadr.login_user".equals(intent.getAction())
                || "com.cylatro.ghcpatientadr.user_logout".equals(intent.getAction()))) {
            // Only the adapter on screen is redrawn; when the mode is not grid, or smallAdapter is
            // still null, bigAdapter is used if present.
            if (smallAdapter != null && isGridMode) {
                smallAdapter.notifyDataSetChanged();
            } else if (bigAdapter != null) {
                bigAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Both labels go back to grey, whichever popup closed.
        deptText.setTextColor(getResources().getColor(R.color.one_menu_font_color_grey));
        hospitalText.setTextColor(getResources().getColor(R.color.one_menu_font_color_grey));
    }
}
