/*
 * Loads further appointment pages as the user scrolls AppointActivity's list downward near its
 * end.
 */
package com.cylatro.ghcpatientadr.activity;

import android.support.v7.widget.RecyclerView;

class AppointScrollListener extends RecyclerView.OnScrollListener {

	final AppointActivity activity;

	AppointScrollListener(AppointActivity appointActivity) {
		activity = appointActivity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		int lastVisibleItem = activity.layoutManager.findLastVisibleItemPosition();
		int totalItemCount = activity.layoutManager.getItemCount();
		// Fires when the last visible item is within the final two positions and the scroll moved
		// down; with 10 items, last-visible position 8 triggers it. The page number advances only
		// while no request is running, but the load call is made either way.
		if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
			if(!activity.requesting){
				activity.pageIndex++;
			}
			activity.loadAppointments(activity.pageIndex);
		}
	}

}
