// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private final List<UMSsoHandler> ssoHandlers = new ArrayList<>();
    private boolean showToast = true;

    public void closeToast() {
        showToast = false;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.add(handler);
    }

    /** The handler whose sign-in uses this activity request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : ssoHandlers) {
            if (handler.getRequstCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
