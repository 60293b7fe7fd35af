// Stand-in for the Baidu map SDK, a native map renderer that can't be had here: only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

/** The SDK's start-up call; the stand-in has nothing to load. */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
