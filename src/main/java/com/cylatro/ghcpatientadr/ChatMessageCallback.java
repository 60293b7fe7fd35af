/*
 * Processes each poll response started by the message thread. A body containing reLogin logs the
 * user out and stops polling. Any other body is parsed as JSON into a ChatContent, which is
 * broadcast when it is marked new.
 */
package com.cylatro.ghcpatientadr;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.List;

class ChatMessageCallback extends HttpCallback<String> {

    final MessageTimer.MsgThread msgThread;

    ChatMessageCallback(MessageTimer.MsgThread msgThread) {
        this.msgThread = msgThread;
    }

    @Override
    public void onSuccess(HttpResponse<String> httpResponse) {
        String result = httpResponse.result;

        if (result.contains("reLogin")) {
            UiHelper.logout(msgThread.messageTimer.context);
            // Clearing the shared flag ends MsgThread's loop once its current sleep finishes.
            msgThread.messageTimer.running = false;
        } else {
            ChatContent chatContent = JSON.parseObject(result, ChatContent.class);
            List<ChatConversation> list = chatContent.getContent();
            // Only the first conversation's assistant id decides whether to broadcast.
            ChatConversation chatConversation = list.get(0);
            String uid = chatConversation.getAssistantId();


            if (chatContent.isNew() && uid != null) {
                Intent intent = new Intent("android.intent.action.ChatBroadcast");
                // The whole ChatContent travels in the intent extra under the key
                // broadcastchatcontent.
                intent.putExtra("broadcastchatcontent", chatContent);
                msgThread.messageTimer.context.sendBroadcast(intent);

            }
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
    }
}
