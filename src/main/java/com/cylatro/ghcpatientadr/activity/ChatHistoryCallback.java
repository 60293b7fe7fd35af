/*
 * Handles the reply to a chat history request for a ChatActivity. It parses the body as
 * ChatContent JSON, appends the first conversation's messages to the activity's message list and
 * refreshes its adapter.
 */
package com.cylatro.ghcpatientadr.activity;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;

import java.util.List;

class ChatHistoryCallback extends HttpCallback<String> {
    final ChatActivity activity;

    ChatHistoryCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> httpResponse) {
        ChatContent content = JSON.parseObject(httpResponse.result, ChatContent.class);
        // No conversation yet: nothing to add.
        if (content.getContent().isEmpty()) {
            return;
        }
        // Only the first conversation is read; any further entries in the content list are
        // ignored.
        ChatConversation conversation = content.getContent().get(0);
        List<ChatMsg> msgList = conversation.getMsgList();
        if (msgList != null) {
            activity.messages.addAll(msgList);
        }
        // Runs even when msgList is null, so the list is redrawn with whatever it already held.
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * A failure is ignored: messages and adapter stay as they were.
     */
    @Override
    public void onFailure(HttpException e, String s) {

    }
}
