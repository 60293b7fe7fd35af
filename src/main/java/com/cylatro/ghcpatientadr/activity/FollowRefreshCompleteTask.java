/*
 * When run, ends the follow screen's pull-to-refresh by calling refreshComplete on the activity's
 * refresh layout.
 */
package com.cylatro.ghcpatientadr.activity;

class FollowRefreshCompleteTask implements Runnable {

    final FollowRefreshListener listener;

    FollowRefreshCompleteTask(FollowRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshLayout.refreshComplete();
    }
}
