package com.cylatro.ghcpatientadr;

/**
 * Where a loaded image came from.
 */
public enum ImageLoadOptions {
    /**
     * BitmapUtils.Loader reports URI for every load it completes.
     */
    MEMORY_CACHE, DISK_CACHE, URI
}
