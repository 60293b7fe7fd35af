/*
 * Drives a frame-animation loading indicator on the activity's animImage from WebView progress.
 * Any value below 100 shows the image and starts the animation, and 100 stops the animation and
 * hides the image. The AnimationDrawable is read once from the image background and kept in the
 * activity's animDrawable field, so later calls reuse it.
 */
package com.cylatro.ghcpatientadr.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cylatro.ghcpatientadr.R;

class ActWebChromeClient extends WebChromeClient {

    final ActActivity activity;

    ActWebChromeClient(ActActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (newProgress == 100) { // 当完成时，
            if (activity.animDrawable != null) {
                activity.animDrawable.stop(); // 停止帧动画
            }
            activity.animImage.setVisibility(View.GONE); // 并且隐藏起来
        } else {
            activity.animImage.setVisibility(View.VISIBLE);
            activity.animImage.clearAnimation();
            activity.animImage.setBackgroundResource(R.drawable.ghc_anim_list_later);// 将第一帧图片设置为背景图片
            if (activity.animDrawable == null) {
                activity.animDrawable = (AnimationDrawable) activity.animImage.getBackground(); // 获得背景的帧动画
            }
            activity.animDrawable.start(); // 开始播放
        }
    }
}
