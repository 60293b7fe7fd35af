/*
 * Listens to HomeFragment's search-field slide animation and opens SearchActivity once it ends, so
 * the screen changes only after the slide has finished; the start and repeat callbacks do nothing.
 */
package com.cylatro.ghcpatientadr;

import android.content.Intent;
import android.view.animation.Animation;

import com.cylatro.ghcpatientadr.activity.SearchActivity;

class SearchAnimationListener implements Animation.AnimationListener {
    final HomeFragment owner;

    SearchAnimationListener(HomeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = new Intent(owner.activity, SearchActivity.class);
        owner.startActivity(intent);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
