/*
 * Requests the next page of follows when scrolling down near the list end, using the page counter
 * and loading flag kept on FollowActivity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.support.v7.widget.RecyclerView;

class FollowScrollListener extends RecyclerView.OnScrollListener {

    final FollowActivity activity;

    FollowScrollListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition();
        // Triggers when the last visible position is within two of the end and the list moves
        // down; with 20 items, positions 18 and 19 qualify.
        if (lastVisibleItemPosition >= activity.layoutManager.getItemCount() - 2 && dy > 0) {
            // The page moves on only when no load is running, that is when this call starts one.
            if (!activity.loading) {
                activity.page += 1;
            }
            activity.loadFollows(activity.page);
        }

    }
}
