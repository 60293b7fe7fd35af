// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;

public class UMSocialService {

    /** The code a share gets when the share service gives no response (success would be 200). */
    public static final int NO_RESPONSE = -104;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private SinaShareContent shareMedia;

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * Only stored: directShare here never reads it, while the SDK shares this content to the
     * platform.
     */
    public void setShareMedia(SinaShareContent media) {
        shareMedia = media;
    }

    /**
     * Shares the set content to the platform. The service is not reached from here, so the
     * listener hears onStart, then (on the main thread) onComplete with NO_RESPONSE.
     */
    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, NO_RESPONSE, entity);
            }
        });
    }
}
