/*
 * Runnable holding FollowActivity whose run method performs no work.
 */
package com.cylatro.ghcpatientadr.activity;

class FollowEmptyRunnable implements Runnable {

    final FollowActivity activity;

    FollowEmptyRunnable(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
