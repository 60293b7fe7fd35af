/*
 * Receives bitmaps loaded by HealthImageAdapter's preload pass and writes each one to a JPEG,
 * named by its index, in the folder recorded on the view's tag.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.utils.FileUtils;

import java.io.IOException;
import java.util.HashMap;

class ImageSaveCallback extends ImageLoadCallback<ImageView> {
    final HealthImageAdapter adapter;

    ImageSaveCallback(HealthImageAdapter healthImageAdapter) {
        this.adapter = healthImageAdapter;
    }

    @Override
    public void onLoadCompleted(ImageView image, String strUrl, Bitmap bitmap, ImageLoadRequest request, ImageLoadOptions options) {
        // The tag map with folderName and index is set by addImages before the load starts; an
        // IOException while saving is printed and that image is skipped.
        HashMap<String, String> params = (HashMap<String, String>) image.getTag();
        try {
            FileUtils.saveAsJPEG(this.adapter.context, bitmap, params.get("folderName"), params.get("index"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed load saves nothing and reports nothing.
     */
    @Override
    public void onLoadFailed(ImageView image, String strUrl, Drawable drawable) {
    }
}
