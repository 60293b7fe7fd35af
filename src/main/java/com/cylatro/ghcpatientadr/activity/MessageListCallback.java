/*
 * Fetches new messages for MyMessageActivity. A "reLogin" body logs out; otherwise the JSON
 * "content" value is parsed as a fastjson array of Message. If at least one message arrives, the
 * list is saved in MessageDao, LoginPrefs.editTime is called and the adapter is given the list and
 * refreshed. Failures are only logged.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.bean.Message;
import com.cylatro.ghcpatientadr.dao.MessageDao;
import com.cylatro.ghcpatientadr.utils.LoginPrefs;
import com.cylatro.ghcpatientadr.utils.StringHelper;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MessageListCallback extends HttpCallback<String> {
    final MyMessageActivity activity;

    MessageListCallback(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        try {
            if (!StringHelper.isEmpty(response.result)) {
                if (response.result.contains("reLogin")) {
                    UiHelper.logout(activity.activity);
                } else {
                    JSONObject responseJson = new JSONObject(response.result);
                    // getString also returns an array value as its JSON text, which the fastjson
                    // call below parses; a missing key throws and is caught below.
                    String content = responseJson.getString("content");
                    if (!StringHelper.isEmpty(content)) {
                        List<Message> messageList = JSON.parseArray(content, Message.class);
                        // The database and LoginPrefs.editTime are touched only when the reply
                        // holds at least one message.
                        if (messageList.size() > 0) {
                            MessageDao.getInstance(activity.activity).saveAllMessage(messageList);
                            LoginPrefs.editTime(activity.activity);
                            activity.messageAdapter.addAll(messageList, 0);
                            // The adapter must be told about the change for the list view to
                            // redraw.
                            activity.messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Log.e("error", "-------" + msg);
    }
}
