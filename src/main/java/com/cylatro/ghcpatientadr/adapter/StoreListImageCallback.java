/*
 * Handles the result of a store cover image load for StoreListAdapter: a loaded bitmap is placed
 * on the target ImageView, and a failed load shows the store error image, leaving the loader's own
 * error drawable unused.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.R;

class StoreListImageCallback extends ImageLoadCallback<ImageView> {
    final StoreListAdapter adapter;

    StoreListImageCallback(StoreListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onLoadCompleted(ImageView view, String imageUrl, Bitmap loadedBitmap, ImageLoadRequest loadRequest, ImageLoadOptions options) {
        view.setImageBitmap(loadedBitmap);
    }

    @Override
    public void onLoadFailed(ImageView view, String imageUrl, Drawable errorDrawable) {
        view.setImageResource(R.mipmap.icon_store_error);
    }
}
