/*
 * Connects the pull-to-refresh frame to the appointment list. A pull is allowed only when the
 * content view can be pulled down, and starting a refresh resets the activity's page index to zero
 * before loading that page.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

//实现下拉刷新
class AppointRefreshHandler implements PtrHandler {
    final AppointActivity activity;

    AppointRefreshHandler(AppointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // pageIndex is shared state on the activity; resetting it first makes the load fetch the
        // first page again instead of the next one.
        activity.pageIndex = 0;
        activity.loadAppointments(activity.pageIndex);
    }

    @Override
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
        // The library's default check permits refresh only when the content is scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

}
