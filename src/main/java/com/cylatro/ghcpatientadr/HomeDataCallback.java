/*
 * Applies the home-page reply to HomeFragment. The body is parsed into a HomeBean and its
 * recommended doctors replace the grid's rows. Banners are built only if none exist yet, and the
 * stored home data is replaced with the new reply. On failure the error layout is shown only when
 * nothing has been displayed, so cached content stays visible.
 */
package com.cylatro.ghcpatientadr;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.DoctorMsg;
import com.cylatro.ghcpatientadr.bean.HomeBean;
import com.cylatro.ghcpatientadr.bean.HomeCycle;
import com.cylatro.ghcpatientadr.dao.HomeDao;

import java.util.List;

class HomeDataCallback extends HttpCallback<String> {
    final HomeFragment owner;

    HomeDataCallback(HomeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void onSuccess(HttpResponse<String> responseInfo) {
        HomeBean beans = JSON.parseObject(responseInfo.result, HomeBean.class);
        if (beans != null) {
            // hasData false means the error layout is up, so only then are the layouts swapped
            // back.
            if (!owner.hasData) {
                owner.errorLayout.setVisibility(View.GONE);
                owner.contentLayout.setVisibility(View.VISIBLE);
            }

            List<DoctorMsg> doctorMsgArrayList = beans.getRecommendSpecialist();
            owner.doctorAdapter.clear();
            owner.doctorAdapter.addAllData(doctorMsgArrayList);
            owner.doctorAdapter.notifyDataSetChanged();
            // Banners built from the cache are kept; the reply only fills them in when the pager
            // is empty.
            if (owner.bannerAdapter.getCount() <= 0) {
                List<HomeCycle> homeCycleList = beans.getHomeCycle();
                if (homeCycleList != null && homeCycleList.size() > 0) {
                    owner.showBanners(homeCycleList);
                }
            }
            if (owner.doctorAdapter.getItemCount() <= 0) {
                owner.doctorAdapter.addAllData(beans.getRecommendSpecialist());
                owner.doctorAdapter.notifyDataSetChanged();
            }
            // 更新本地数据为最新
            HomeDao.getInstance(owner.activity).clear2Table();
            HomeDao.getInstance(owner.activity).addAll(beans);
        }
        // Both flags are set even when the body parsed to null.
        owner.loading = false;
        owner.hasData = true;
    }

    @Override
    public void onFailure(HttpException error, String msg) {

        Log.e("home", "----error-----"+msg);
        if (!owner.hasData) {
            owner.errorLayout.setVisibility(View.VISIBLE);
            owner.contentLayout.setVisibility(View.GONE);
        }
    }
}
