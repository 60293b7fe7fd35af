/*
 * Handler built for HomeFragment, which uses it to post and clear the banner rotation task;
 * handleMessage acts on no message codes.
 */
package com.cylatro.ghcpatientadr;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
    final HomeFragment owner;

    HomeHandler(HomeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
        }
    }
}
