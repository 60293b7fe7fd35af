/*
 * Receives the result of one image load: BitmapUtils.Loader calls onPreLoad before the request
 * starts, then onLoadCompleted with the decoded bitmap or onLoadFailed with the error drawable.
 */
package com.cylatro.ghcpatientadr;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Answer of one image load of utils.BitmapUtils.ImageDisplayer, on the main thread.
 */
public abstract class ImageLoadCallback<T extends View> {

    public void onPreLoad(T container, String uri, ImageLoadRequest request) {
    }

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, ImageLoadRequest request,
                                         ImageLoadOptions from);

    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
