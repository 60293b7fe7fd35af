/*
 * Decodes picture files, rounds bitmap corners and loads network images into views through Glide.
 * init must run before ImageDisplayer is used, because the static Loader is null until then.
 * Loader's plain display hands the view to Glide directly. The callback form sends the result to
 * an ImageLoadCallback instead and leaves putting the bitmap into the view to that callback.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cylatro.ghcpatientadr.ImageLoadCallback;
import com.cylatro.ghcpatientadr.ImageLoadOptions;
import com.cylatro.ghcpatientadr.ImageLoadRequest;
import com.cylatro.ghcpatientadr.ImageSize;

/**
 * Bitmap helpers and the app's shared image loader.
 */
public class BitmapUtils {

    /** Longest side a picture is decoded at for display. */
    private static final int DISPLAY_SIZE = 1024;

    /** The shared image loader, set up by init. */
    public static Loader ImageDisplayer;

    /**
     * Passing the application context to Glide.with ties the loader's requests to the app's
     * lifetime rather than to one activity's.
     */
    public static void init(Context context) {
        ImageDisplayer = new Loader(context.getApplicationContext());
    }

    /**
     * Decodes a picture file; with forDisplay it is scaled down to at most DISPLAY_SIZE pixels a side.
     */
    public static Bitmap bitmapHandle(String path, boolean forDisplay) {
        // Without forDisplay, the file is decoded at full size.
        if (!forDisplay) {
            return BitmapFactory.decodeFile(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads width and height into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits. A 3000x2000 file gives 3000, 1500, then
        // 750, so the sample is 4 and the result is about 750x500. An unreadable file reports -1
        // sizes, and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > DISPLAY_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder uses powers of two for inSampleSize, which the doubling loop always yields.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The radius is a twelfth of the shorter side; for example, a 120x96 bitmap gets 8 px
        // corners.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 12f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
        // transparent in the ARGB_8888 output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Loads pictures from URLs into image views through Glide.
     */
    public static class Loader {

        private final Context context;
        /**
         * Zero means no fail image, and display then sets no Glide error drawable.
         */
        private int loadFailedImage;

        Loader(Context context) {
            this.context = context;
        }

        /**
         * Returns this, so the call can be chained onto ImageDisplayer.
         */
        public Loader configDefaultLoadFailedImage(int resId) {
            loadFailedImage = resId;
            return this;
        }

        public void display(ImageView view, String uri) {
            BitmapRequestBuilder<String, Bitmap> builder = Glide.with(context).load(uri).asBitmap();
            if (loadFailedImage != 0) {
                builder = builder.error(loadFailedImage);
            }
            builder.into(view);
        }

        public void display(ImageView view, String uri, ImageLoadCallback<ImageView> callback) {
            display(view, uri, null, callback);
        }

        public void display(final ImageView view, final String uri, final ImageLoadRequest request,
                            final ImageLoadCallback<ImageView> callback) {
            // Called on the caller's thread before the Glide request is built.
            callback.onPreLoad(view, uri, request);
            BitmapRequestBuilder<String, Bitmap> builder = Glide.with(context).load(uri).asBitmap();
            // A null request, or one without a size, lets Glide choose the size; otherwise the
            // bitmap is decoded at most at the given width and height.
            ImageSize size = request == null ? null : request.getBitmapMaxSize();
            if (size != null) {
                builder = builder.override(size.getWidth(), size.getHeight());
            }
            if (loadFailedImage != 0) {
                builder = builder.error(loadFailedImage);
            }
            // A SimpleTarget does not touch the view, so the picture appears only if the callback
            // puts it there.
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    // Always reports URI as the source, whatever cache Glide actually served from.
                    callback.onLoadCompleted(view, uri, bitmap, request, ImageLoadOptions.URI);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    callback.onLoadFailed(view, uri, errorDrawable);
                }
            });
        }
    }
}
