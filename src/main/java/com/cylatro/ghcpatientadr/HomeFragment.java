/*
 * Home screen with an auto-scrolling banner pager, a row of recommended doctors, and a search
 * field that slides away before search opens. Views are first filled from the home data cached by
 * HomeDao. reloadNetData then fetches fresh data, which HomeDataCallback applies through the
 * package-private fields and showBanners. Banner rotation is a self-reposting task on HomeHandler;
 * it is started in onActivityCreated and onResume and removed in onPause.
 */
package com.cylatro.ghcpatientadr;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.cylatro.ghcpatientadr.adapter.DoctorMainAdapter;
import com.cylatro.ghcpatientadr.adapter.FragmentListAdapter;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.HomeBean;
import com.cylatro.ghcpatientadr.bean.HomeCycle;
import com.cylatro.ghcpatientadr.dao.HomeDao;
import com.cylatro.ghcpatientadr.utils.ScreenUtils;
import com.cylatro.ghcpatientadr.widget.HorizontalGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager bannerPager;
    private LinearLayout dotsLayout;
    private List<Fragment> bannerFragments;
    private HorizontalGridView gridView;
    private List<DoctorMsg> recommendDoctors;
    private Handler handler;
    private List<ImageView> dotViews = new ArrayList<>();
    private TranslateAnimation slideAnimation;
    private LinearLayout searchBar;
    private TextView searchText;
    /**
     * The error layout doubles as a retry button; the two layouts are swapped as data appears or
     * fails to load.
     */
    LinearLayout contentLayout, errorLayout;
    FragmentListAdapter bannerAdapter;
    DoctorMainAdapter doctorAdapter;
    boolean loading = false;
    /**
     * Set false when the cache held nothing to show; while it is false, the callback toggles the
     * error and content layouts.
     */
    boolean hasData = true;

    public HomeFragment() {
        // The handler is created with the fragment and carries the banner rotation task.
        handler = new HomeHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerFragments = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        searchBar = (LinearLayout) view.findViewById(R.id.search_bar);
        // Moves the search bar content sideways by three quarters of the screen width. On a 1080
        // px display that is scrollBy(-810, 0), the same distance slideAnimation later travels
        // left.
        searchBar.scrollBy(-(ScreenUtils.getDisplayWidth(getActivity()) * 3 / 4), 0);
        initViews(view);
        // The network request starts as soon as the views exist, after the cached data has been
        // shown.
        reloadNetData();
        return view;
    }

    private void initViews(View view) {
        searchText = (TextView) searchBar.findViewById(R.id.toolbars_search_edittext);
        errorLayout = (LinearLayout) view.findViewById(R.id.linear_error);
        contentLayout = (LinearLayout) view.findViewById(R.id.linear_cnt);
        slideAnimation = new TranslateAnimation(
                0f, -ScreenUtils.getDisplayWidth(getActivity()) * 3 / 4,
                0f, 0f);
        // A two-second slide; SearchAnimationListener opens the search screen when it ends.
        slideAnimation.setDuration(2000);
        bannerAdapter = new FragmentListAdapter(getFragmentManager());
        doctorAdapter = new DoctorMainAdapter(activity);
        dotViews.clear();
        bannerPager = (ViewPager) view.findViewById(R.id.viewPager_image);
        gridView = (HorizontalGridView) view.findViewById(R.id.gridView_main_fragment);
        dotsLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dots);
        // Cached home data is shown first, so the screen is not blank while the request runs.
        HomeBean beans = HomeDao.getInstance(activity).queryHome();
        if (beans != null) {
            List<HomeCycle> cycles = beans.getHomeCycle();
            recommendDoctors = beans.getRecommendSpecialist();
            if (recommendDoctors != null) {
                doctorAdapter.addAllData(recommendDoctors);
            }
            hasData = true;
            showBanners(cycles);
            // By operator precedence this reads as both lists null, or both lists empty; either
            // way the error layout replaces the content.
            if (cycles == null && recommendDoctors == null
                    || cycles.size() < 1 && recommendDoctors.size() < 1) {
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                hasData = false;
            }
        }
        gridView.setAdapter(doctorAdapter);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(this);
        bannerPager.setCurrentItem(0);
        searchText.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        slideAnimation.setAnimationListener(new SearchAnimationListener(this));
    }

    /**
     * Rebuilds the dot indicator and the banner pages from the given cycles, with one dot and one
     * HomeCycleFragment per cycle and the first dot marked selected. Each fragment receives its
     * cycle under the homeCycle argument key.
     */
    void showBanners(List<HomeCycle> cycles) {
        dotsLayout.removeAllViews();
        for (int i = 0; i < cycles.size(); i++) {
            ImageView view = new ImageView(activity);
            view.setLayoutParams(new android.view.ViewGroup.LayoutParams(20, 20));
            dotViews.add(view);
            if (i == 0) {
                dotViews.get(i).setBackgroundResource(R.mipmap.icon_selected);
            } else {
                dotViews.get(i).setBackgroundResource(R.mipmap.icon_unselect);
            }
            dotsLayout.addView(view);
        }
        // The adapter and the fragment list are both emptied so earlier banners do not remain.
        bannerAdapter.clear();
        bannerFragments.clear();
        for (int i = 0; i < cycles.size(); i++) {
            HomeCycle cycle = cycles.get(i);
            HomeCycleFragment fragment = new HomeCycleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeCycle", cycle);
            fragment.setArguments(bundle);
            bannerFragments.add(fragment);
        }
        bannerAdapter.addAll(bannerFragments);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stopping first removes any pending rotation, so only one rotation task is queued
        // afterwards.
        stopPlay();
        startPlay();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (ImageView dot : dotViews) {
            dot.setImageResource(R.mipmap.icon_unselect);
        }
        // Every dot is reset before the new position is marked, so only that dot shows as
        // selected.
        dotViews.get(position).setImageResource(R.mipmap.icon_selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_error:
                reloadNetData();
                break;
            case R.id.toolbars_search_edittext:
                searchText.startAnimation(slideAnimation);
                slideAnimation.startNow();
                break;
        }
    }

    /**
     * Advances the banner one page and wraps to 0 after the last, so with 4 banners page 3 moves
     * to 0. It then posts itself again, so rotation continues every 3000 ms until stopPlay.
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            bannerPager.setCurrentItem(
                    (bannerPager.getCurrentItem() < bannerAdapter.getCount() - 1) ? (bannerPager.getCurrentItem() + 1) : 0,
                    true);
            handler.postDelayed(this, 3000);//三秒后继续轮播
        }
    }

    public void startPlay() {
        handler.postDelayed(new AutoScrollTask(), 3000);
    }

    public void stopPlay() {
        // Clears every pending callback and message on the handler, which removes the queued
        // rotation task.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests the home page data; the reply goes to HomeDataCallback, and tapping the error
     * layout calls this again.
     */
    public void reloadNetData() {
        HttpUtils httpUtils = new HttpUtils();
        StringBuilder urlbuild = new StringBuilder();
        // 添加访问接口
        urlbuild.append("https://www.medical-app.example/hyconsumer/consumer/consumerApp.html");
        urlbuild.append("?type=").append("homePage");
        httpUtils.send(HttpRequest.HttpMethod.GET,
                urlbuild.toString(),
                new HomeDataCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stopping and then starting keeps a single rotation task queued across resumes.
        stopPlay();
        startPlay();
    }
}
