/*
 * Sends app-wide broadcasts, one action per kind of change: login, logout, patient edit, user
 * name, user profile, follow list and message read state. Receivers such as MineFragment match on
 * these AppConstants actions. Only the name change carries data.
 */
package com.cylatro.ghcpatientadr.utils;

import android.content.Context;
import android.content.Intent;

import com.cylatro.ghcpatientadr.AppConstants;

/**
 * Tells the open screens that the user or their data changed.
 */
public class BroadcastUtils {

    /**
     * Extra key under which sendChangeUserName puts the new name for receivers to read.
     */
    public static final String EXTRA_USER_NAME = "userName";

    public static void sendLoginUser(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_LOGIN_USER));
    }

    public static void sendLogout(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_USER_LOGOUT));
    }

    public static void sendEditPatient(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_CHANGE_PATIENT_MSG));
    }

    public static void sendChangeUserName(Context context, String name) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_CHANGE_USER_NAME).putExtra(EXTRA_USER_NAME, name));
    }

    public static void sendChangeUserMsg(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_CHANGE_USER_MSG));
    }

    public static void sendChangeUserFollow(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_CHANGE_USER_FOLLOW));
    }

    public static void sendLoadRead(Context context) {
        context.sendBroadcast(new Intent(AppConstants.ACTION_USER_MESSAGE_RED));
    }
}
