/*
 * Handles the result of a store cover image load for StoreAdapter: on success the loaded bitmap
 * goes onto the target ImageView, and on failure the view shows the store error image instead,
 * ignoring the error drawable the loader supplies.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.R;

class StoreImageCallback extends ImageLoadCallback<ImageView> {
    final StoreAdapter adapter;

    StoreImageCallback(StoreAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(ImageView view, String imageUrl, Bitmap loadedBitmap, ImageLoadRequest request, ImageLoadOptions option) {
        view.setImageBitmap(loadedBitmap);
    }

    @Override
    public void onLoadFailed(ImageView view, String imageUrl, Drawable errorDrawable) {
        view.setImageResource(R.mipmap.icon_store_error);
    }
}
