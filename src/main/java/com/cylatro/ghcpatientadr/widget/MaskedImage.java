package com.cylatro.ghcpatientadr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its drawable only where the mask from createMask() is opaque.
 */
public abstract class MaskedImage extends ImageView {

    /**
     * Bitmap filtering and anti-aliasing soften the mask's edges where it is scaled or curved.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // DST_IN keeps the image already drawn only where the mask has alpha, scaling the image's
        // alpha by the mask's.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** A bitmap of the view's size whose alpha decides which pixels of the image stay. */
    public abstract Bitmap createMask();

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no drawable or no size there is nothing to mask, and no zero-size layer or mask is
        // made.
        if (getDrawable() == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // Without an offscreen layer, DST_IN would also cut away whatever the parent drew behind
        // this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // The mask is made once per view size.
        if (mask == null || mask.getWidth() != width || mask.getHeight() != height) {
            // When createMask returns null, the image is drawn unmasked and createMask is called
            // again on the next draw.
            mask = createMask();
        }
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, maskPaint);
        }
        // Restoring composites the masked layer onto the view's canvas.
        canvas.restoreToCount(layer);
    }
}
