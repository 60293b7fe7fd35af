/*
 * Animation listener tied to another animation: when that one starts it fades out the owner's
 * noHealthFileText, and when it ends it removes that text from the layout.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FadeOutListener implements Animation.AnimationListener {
    final HealthFileActivity.ActionClickListener listener;

    FadeOutListener(HealthFileActivity.ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(listener.owner.activity, android.R.anim.fade_out);
        // Fill-after keeps the text at the fade's transparent end state until it is set to GONE.
        fadeOutAnimation.setFillAfter(true);
        // 启动动画效果
        listener.owner.noHealthFileText.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.owner.noHealthFileText.setVisibility(View.GONE);
        // Clearing drops the retained fade so the view is not left transparent if it is made
        // visible again.
        listener.owner.noHealthFileText.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
