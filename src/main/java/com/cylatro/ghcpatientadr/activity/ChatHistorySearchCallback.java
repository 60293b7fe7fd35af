/*
 * Parses each history response as ChatContent and appends its conversations to the activity's
 * shared conversations list. It then re-runs search marking and refreshes the adapter. Success and
 * failure both end with toggleLoading, and failure also shows a network toast.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;

import java.util.List;

/**
 * Loads chat history into the history screen and marks entries that match the given search key.
 */
class ChatHistorySearchCallback extends HttpCallback<String> {

    final ChatHistoryActivity activity;
    final String searchKey;

    ChatHistorySearchCallback(ChatHistoryActivity activity, String searchKey) {
        this.activity = activity;
        this.searchKey = searchKey;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        ChatContent chatContent = JSON.parseObject(response.result, ChatContent.class);
        List<ChatConversation> conversations = chatContent.getContent();
        // An empty page shows the no-data view but does not return, so the list is still re-marked
        // and the adapter refreshed.
        if (conversations.size() == 0) {
            activity.noDataView.setVisibility(View.VISIBLE);
        }

        activity.conversations.addAll(conversations);

        // Marking runs over the whole accumulated list, so entries from earlier responses are also
        // checked against this callback's key.
        activity.markSearchHits(searchKey, activity.conversations);

        activity.refreshAdapter();
        activity.toggleLoading();
    }

    @Override
    public void onFailure(HttpException e, String strMsg) {
        activity.toggleLoading();
        Toast.makeText(activity, "网络异常，请稍候再试。", Toast.LENGTH_SHORT).show();
    }

}
