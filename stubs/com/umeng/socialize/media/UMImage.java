// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resourceId;

    /**
     * The context is ignored here; the SDK's UMImage uses it to load the image resource.
     */
    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
