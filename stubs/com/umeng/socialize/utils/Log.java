// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.utils;

public class Log {

    /** Whether the SDK logs; the stand-in has nothing to log. */
    public static boolean LOG = false;
}
