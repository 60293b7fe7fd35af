// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    /** The sign-in handlers by their activity request code. */
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();
    private boolean showToast = true;

    public void closeToast() {
        showToast = false;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequstCode(), handler);
    }

    /** The handler whose sign-in uses this activity request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
