package com.cylatro.ghcpatientadr;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs what it is given.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    /**
     * Only the package name is logged; nothing is stored, so a second call has no further effect.
     */
    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    /**
     * Resume and pause log only the context's simple class name.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    /**
     * The context is unused; only the id is logged.
     */
    public static void onEvent(Context context, String id) {
        Log.i(TAG, "event " + id);
    }

    public static void onEvent(Context context, String id, String label) {
        Log.i(TAG, "event " + id + ": " + label);
    }
}
