/*
 * Holds an app version record: an int version number plus URL, message and name strings, with
 * plain accessors and no checks. Unlike most beans in this package it is not Serializable, so it
 * cannot be put into an Intent as a Serializable extra.
 */
package com.cylatro.ghcpatientadr.bean;

public class AppVersion {
    private int appVersion;
    private String appUrl;
    private String appMessage;
    private String appName;

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
