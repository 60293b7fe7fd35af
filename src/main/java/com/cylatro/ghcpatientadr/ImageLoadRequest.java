package com.cylatro.ghcpatientadr;

/**
 * How one image is to be loaded: the largest size it is decoded at.
 */
public class ImageLoadRequest {

    /**
     * Null leaves the size to Glide; Loader applies an override only when this is set.
     */
    private ImageSize bitmapMaxSize;

    public ImageSize getBitmapMaxSize() {
        return bitmapMaxSize;
    }

    public void setBitmapMaxSize(ImageSize bitmapMaxSize) {
        this.bitmapMaxSize = bitmapMaxSize;
    }
}
