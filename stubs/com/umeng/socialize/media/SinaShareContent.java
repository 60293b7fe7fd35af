// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.media;

public class SinaShareContent {

    private UMImage shareImage;
    private String shareContent;

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }
}
