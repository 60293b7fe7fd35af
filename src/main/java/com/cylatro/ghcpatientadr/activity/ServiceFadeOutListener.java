/*
 * Watches another animation and fades out the service screen's original view alongside it. When
 * the watched animation starts, a fade-out with fill-after is started on originalView; when it
 * ends, the view is set to GONE and its animation cleared.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

// 渐隐效果动画
class ServiceFadeOutListener implements Animation.AnimationListener {
    final ServiceStationActivity activity;

    ServiceFadeOutListener(ServiceStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Animation fadeOut = AnimationUtils.loadAnimation(activity.activity, android.R.anim.fade_out);
        // fillAfter keeps the faded state once the fade ends, so the view does not show again
        // before onAnimationEnd hides it.
        fadeOut.setFillAfter(true);
        //执行渐隐动画
        activity.originalView.startAnimation(fadeOut);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.originalView.setVisibility(View.GONE); //结束执行时隐藏
        // Clearing after hiding removes the kept faded state, so the view appears at full opacity
        // when made visible again.
        activity.originalView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
