package com.cylatro.ghcpatientadr;

/**
 * App build info
 */
public final class AppBuildInfo {

    /**
     * Whether the log is enabled for the App.
     */
    public static final boolean LOG_ENABLED = false;
    
    /**
     * Whether the App is a DEBUG build.
     */
    public static final boolean DEBUG = false;

    /**
     * The application ID
     */
    public static final String APPLICATION_ID = "com.cylatro.ghcpatientadr";

    /**
     * The build type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The version code
     */
    public static final int VERSION_CODE = 1;

    /**
     * The version name
     */
    public static final String VERSION_NAME = "1.0";
    
    /**
     * The channel
     */
    public static final String CHANNEL = "wandoujia";
    
}
