// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    /** One service per descriptor, so screens asking for the same descriptor share its setup. */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
