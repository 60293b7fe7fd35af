/*
 * Pull-to-refresh handler for ExpertFragment. It leaves the library's default check to decide when
 * a pull may start, and on refresh it reloads the first page with the current department and
 * hospital filters.
 */
package com.cylatro.ghcpatientadr;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ExpertRefreshHandler implements PtrHandler {
    final ExpertFragment owner;

    ExpertRefreshHandler(ExpertFragment expertFragment) {
        owner = expertFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        owner.page = 0;
        owner.loadDoctors(0, owner.departmentId, owner.hospitalId);
    }
}
