package com.cylatro.ghcpatientadr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Listens for the result of an OAuth step and either resumes a queued share or launches the
 * waiting intent; every callback closes the loading dialog.
 */
class AuthCallbackListener implements SocializeListeners.UMAuthListener {
    final ProgressDialog loadingDialog;
    final Context context;
    final SocializeListeners.SnsPostListener postListener;
    final Intent pendingIntent;
    final ShareManager shareManager;

    AuthCallbackListener(ShareManager shareManager, ProgressDialog loadingDialog, Context context, SocializeListeners.SnsPostListener postListener, Intent pendingIntent) {
        this.shareManager = shareManager;
        this.loadingDialog = loadingDialog;
        this.context = context;
        this.postListener = postListener;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public void onError(AuthError uMAuthError, com.umeng.socialize.bean.p platform) {
        com.umeng.socialize.utils.m.safeCloseDialog(loadingDialog);
    }

    @Override
    public void onComplete(Bundle bundle, com.umeng.socialize.bean.p platform) {
        com.umeng.socialize.utils.m.safeCloseDialog(loadingDialog);
        // An empty or missing uid ends the flow silently: nothing is stored, no share is posted
        // and the pending intent is not started.
        String uid = bundle.getString("uid");
        if (!TextUtils.isEmpty(uid)) {
            com.umeng.socialize.utils.k.setUsid(context, platform, uid);
            com.umeng.socialize.utils.i.d(shareManager.logTag, "do oauth successed " + platform);
            // The flag is cleared before posting so a second completion cannot post the same share
            // twice.
            if (shareManager.postPending) {
                shareManager.postPending = false;
                shareManager.postShare(context, uid, platform, postListener);
            } else {
                // The post listener is registered only when one was supplied, so the started
                // activity can report the share result to it.
                if (null != postListener) {
                    shareManager.snsController.registerListener(postListener);
                }
                this.context.startActivity(this.pendingIntent);
            }
        }
    }

    @Override
    public void onCancel(com.umeng.socialize.bean.p platform) {
        com.umeng.socialize.utils.m.safeCloseDialog(loadingDialog);
    }

    @Override
    public void onStart(com.umeng.socialize.bean.p platform) {
        // The dialog is closed even on start, so no loading indicator stays up while the
        // platform's own auth screen shows.
        com.umeng.socialize.utils.m.safeCloseDialog(loadingDialog);
    }
}
