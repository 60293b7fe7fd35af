/*
 * Pull-to-refresh handler for the follow screen that lets the library decide when pulling may
 * start, and ends each refresh without reloading data.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class FollowRefreshListener implements PtrHandler {

    final FollowActivity activity;

    FollowRefreshListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The delay is 3 milliseconds, so the header closes almost at once.
        activity.refreshLayout.postDelayed(new FollowRefreshCompleteTask(this), 3);
    }
}
