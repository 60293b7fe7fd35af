/*
 * Requests the next page of doctors when ExpertFragment's list is scrolled down to its last row.
 */
package com.cylatro.ghcpatientadr;

import android.support.v7.widget.RecyclerView;

class ExpertScrollListener extends RecyclerView.OnScrollListener {
    final ExpertFragment owner;

    ExpertScrollListener(ExpertFragment expertFragment) {
        super();
        owner = expertFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
        super.onScrolled(recyclerview, dx, dy);
        // Example: with 20 rows, a last visible position of 19 and a positive dy trigger a load,
        // while upward scrolls never do. The page only advances when no request is running, and
        // loadDoctors returns early while one is, so repeated events during a request do not move
        // the page.
        if (owner.layoutManager.findLastVisibleItemPosition() >= owner.layoutManager.getItemCount() - 1 && dy > 0) {
            if (!owner.loading)
                owner.page++;
            owner.loadDoctors(owner.page, owner.departmentId, owner.hospitalId);
        }
    }
}
