/*
 * Updates one outgoing ChatMsg when its send request completes. Success sets its sending status to
 * 1 and failure sets it to -1; either way the ChatActivity adapter is refreshed so the row shows
 * the new status.
 */
package com.cylatro.ghcpatientadr.activity;

import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.ChatMsg;

class ChatSendCallback extends HttpCallback<String> {
    final ChatActivity activity;
    final ChatMsg message;

    ChatSendCallback(ChatActivity activity, ChatMsg message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess(HttpResponse<String> httpResponse) {
        message.setSendingStatus(1);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // -1 marks the failed send; the message itself stays in the activity's list.
        message.setSendingStatus(-1);
        activity.adapter.notifyDataSetChanged();
    }
}
