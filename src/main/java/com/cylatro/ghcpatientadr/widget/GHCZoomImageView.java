package com.cylatro.ghcpatientadr.widget;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * A pinch-zoomable image page of the image viewer.
 */
public class GHCZoomImageView extends PhotoView {

    /**
     * There is no (Context, AttributeSet) constructor, so this view cannot be inflated from a
     * layout file.
     */
    public GHCZoomImageView(Context context) {
        super(context);
    }
}
