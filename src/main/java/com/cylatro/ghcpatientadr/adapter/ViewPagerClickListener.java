/*
 * Forwards a click on a pager image to the adapter's page listener with that image and its page
 * index, both fixed when this listener is built.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.view.View;
import android.widget.ImageView;

class ViewPagerClickListener implements View.OnClickListener {
    final ViewPagerAdapter adapter;
    final ImageView view;
    final int position;

    ViewPagerClickListener(ViewPagerAdapter adapter, ImageView view, int position) {
        super();
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onClick(view, position);
    }
}
