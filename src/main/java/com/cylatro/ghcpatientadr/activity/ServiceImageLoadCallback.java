/*
 * Image loader callback for the service station screen: on success the bitmap is set on the target
 * view with center-crop scaling, and on failure a fixed no-image resource is shown.
 */
package com.cylatro.ghcpatientadr.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;

class ServiceImageLoadCallback extends ImageLoadCallback<ImageView> {
    final ServiceStationActivity activity;

    ServiceImageLoadCallback(ServiceStationActivity activity) {
        this.activity = activity;
    }

    /**
     * CENTER_CROP fills the view while keeping the bitmap's aspect ratio and crops whatever
     * overflows.
     */
    @Override
    public void onLoadCompleted(ImageView view, String url, Bitmap bitmap, ImageLoadRequest request, ImageLoadOptions options) {
        //加载成功后
        view.setImageBitmap(bitmap);
        //设置自定义的缩放类型
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The drawable passed in is not used; the fixed no_img resource is shown instead.
     */
    @Override
    public void onLoadFailed(ImageView view, String url, Drawable drawable) {
        view.setImageResource(R.mipmap.no_img); //加载失败加载默认图
    }
}
