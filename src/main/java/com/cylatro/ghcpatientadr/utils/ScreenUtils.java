package com.cylatro.ghcpatientadr.utils;

import android.app.Activity;

public class ScreenUtils {

    /**
     * @return the screen width in pixels
     */
    public static int getDisplayWidth(Activity activity) {
        // Follows the current orientation: after rotating, this is the former height.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
