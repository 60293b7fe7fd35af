/*
 * Handles the chat screen's pull-to-refresh response: fetched messages go to the front of the
 * activity's message list. The list view's refresh state is ended on success and on failure.
 */
package com.cylatro.ghcpatientadr.activity;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;

import java.util.List;

class ChatRefreshCallback extends HttpCallback<String> {

    final ChatActivity.RefreshListener owner;

    ChatRefreshCallback(ChatActivity.RefreshListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        ChatContent chatContent = JSON.parseObject(response.result, ChatContent.class);
        List<ChatConversation> conversations = chatContent.getContent();
        // Only the first conversation in the response is read; an empty content list has no messages.
        List<ChatMsg> msgList = conversations.isEmpty() ? null : conversations.get(0).getMsgList();

        if (msgList != null) {
            // Inserting at index 0 keeps the messages already shown after the fetched ones; with
            // three shown and two fetched, the fetched pair take positions 0 and 1.
            owner.activity.messages.addAll(0, msgList);
            owner.activity.adapter.notifyDataSetChanged();
        }

        // Also reached when no messages came back, so the refresh indicator is released in every
        // success case.
        owner.activity.listView.onRefreshComplete();
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        Toast.makeText(owner.activity, "网络异常，请稍候重试。", Toast.LENGTH_SHORT).show();
        owner.activity.listView.onRefreshComplete();
    }
}
