/*
 * Click handler for the follow screen's back icon that finishes the activity held by its
 * FollowTitleListener.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;

class FollowBackListener implements View.OnClickListener {

    final FollowTitleListener listener;

    FollowBackListener(FollowTitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.activity.finish();
    }
}
