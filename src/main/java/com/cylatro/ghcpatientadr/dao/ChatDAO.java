/*
 * Caches each user's chat conversations in SQLite and rebuilds them with their messages. One
 * instance, created on the first getInstance call, opens a writable database through DBHelper, and
 * every method uses that database. All instance methods are synchronized, so calls on that
 * instance run one at a time. Conversations go into the chatconversation table, one row per user
 * and assistant with an unread count; messages are only read here, from chatmessage, matched by
 * consumer and assistant and ordered by msgTime.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表的数据库存储
 *
 */
public class ChatDAO {
    /**
     * Shared instance; whichever context is passed first builds it, and later contexts are
     * ignored.
     */
    private static ChatDAO chatDAO;
    private Context context;
    /**
     * Opened once in the constructor and used by every method.
     */
    private SQLiteDatabase database;

    private ChatDAO(Context context) {
        this.context = context;
        database = new DBHelper(context).getWritableDatabase();
    }

    //get 方法
    public static ChatDAO getInstance(Context context) {
        if (chatDAO == null) {
            chatDAO = new ChatDAO(context);
        }
        return chatDAO;
    }

    // 向chatconversation表添加
    public synchronized void addConversation(String userId, ChatConversation chatConversations) {
        if (chatConversations == null) {
            return;
        }
        database.beginTransaction();
        ContentValues values;
        values = new ContentValues();
        // Composite key built by plain concatenation, e.g. userId u1 and assistantId a9 give u1a9;
        // delConByAssisId rebuilds the same string to find the row.
        values.put("nameUniqe", userId + chatConversations.getAssistantId());
        values.put("consumerId", userId);
        values.put("assistantId", chatConversations.getAssistantId());
        values.put("assistantName", chatConversations.getAssistantName());
        values.put("assistantIcon", chatConversations.getAssistantIcon());
        values.put("assistantPost", chatConversations.getAssistantPost());
        values.put("noreadcount", chatConversations.getNoReadMsgCount());
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, so the
        // transaction still commits.
        database.insert("chatconversation", null, values);

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Inserts every conversation in one transaction, so they commit together; null or empty input
     * returns before the transaction starts.
     */
    public synchronized void addAllConversation(String userId, List<ChatConversation> chatConversations) {
        if (chatConversations == null || chatConversations.size() == 0) {
            return;
        }
        int size = chatConversations.size();
        ContentValues values;
        database.beginTransaction();
        for (int i = 0; i < size; i++) {
            ChatConversation con = chatConversations.get(i);
            values = new ContentValues();
            values.put("nameUniqe", userId + con.getAssistantId());
            values.put("consumerId", userId);
            values.put("assistantId", con.getAssistantId());
            values.put("assistantName", con.getAssistantName());
            values.put("assistantIcon", con.getAssistantIcon());
            values.put("assistantPost", con.getAssistantPost());
            values.put("noreadcount", con.getNoReadMsgCount());
            database.insert("chatconversation", null, values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    // 修改联系人表的noReadCount
    public synchronized void updateConNoRead(String userId, String assistantId, int noReadCount) {
        database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("noreadcount", noReadCount);
        database.update("chatconversation", values, "assistantId=? and consumerId=?",
                new String[]{assistantId, userId});
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    // 查询所有的 chatconversation
    public synchronized List<ChatConversation> queryAllConversation(String userId) {
        return queryAllConversation(userId, null);
    }

    /**
     * Works in two passes. It first reads every conversation row for the user and closes that
     * cursor, then runs one chatmessage query per conversation, so n conversations cost n + 1
     * queries and every message is loaded with no limit. When the caller passes a list, it is
     * filled in place and also returned.
     */
    public synchronized List<ChatConversation> queryAllConversation(String userId, List<ChatConversation> chatConversations) {
        if (chatConversations == null) {
            chatConversations = new ArrayList<>();
        }
        // Cleared first so a reused list holds only the rows read now.
        chatConversations.clear();
        Cursor constactCursor = database.query("chatconversation", null, "consumerId=?",
                new String[]{userId}, null, null, null);
        // Each row becomes a ChatConversation whose message list is filled in the second pass.
        while (constactCursor.moveToNext()) {
            String assistantId = constactCursor.getString(constactCursor.getColumnIndex("assistantId"));
            String assistantName = constactCursor.getString(constactCursor.getColumnIndex("assistantName"));
            String assistantPost = constactCursor.getString(constactCursor.getColumnIndex("assistantPost"));
            String assistantIcon = constactCursor.getString(constactCursor.getColumnIndex("assistantIcon"));
            int noReadCount = constactCursor.getInt(constactCursor.getColumnIndex("noreadcount"));
            ChatConversation cc = new ChatConversation(assistantId, assistantName, assistantIcon, assistantPost, noReadCount);
            chatConversations.add(cc);
        }
        constactCursor.close();

        // The conversation cursor is already closed, so only one message cursor is open at a time.
        int size = chatConversations.size();
        for (int i = 0; i < size; i++) {
            List<ChatMsg> messages = new ArrayList<>();
            ChatConversation cc = chatConversations.get(i);
            String assistantId = cc.getAssistantId();
            Cursor messageCursor = database.query("chatmessage", null, "consumerId =? and assistantId=?",
                    new String[]{userId, assistantId}, null, null, "msgTime", null);
            while (messageCursor.moveToNext()) {

                String assistId = messageCursor.getString(messageCursor.getColumnIndex("assistantId"));
                ChatMsg chatMsg = new ChatMsg();
                String msgTime = messageCursor.getString(messageCursor.getColumnIndex("msgTime"));
                String isMe = messageCursor.getString(messageCursor.getColumnIndex("isMe"));
                String msgType = messageCursor.getString(messageCursor.getColumnIndex("msgType"));
                String msgUrl = messageCursor.getString(messageCursor.getColumnIndex("msgUrl"));
                String msgLength = messageCursor.getString(messageCursor.getColumnIndex("msgLength"));
                String msgTxt = messageCursor.getString(messageCursor.getColumnIndex("msgTxt"));
                String sendingStatus = messageCursor.getString(messageCursor.getColumnIndex("sendingStatus"));
                String readingStatus = messageCursor.getString(messageCursor.getColumnIndex("readingStatus"));
                String bitmapCachePath = messageCursor.getString(messageCursor.getColumnIndex("bitmapCachePath"));

                chatMsg.setMsgTime(msgTime);
                // Only the text 1 counts as sent by the user; any other value, including null,
                // gives false.
                chatMsg.setIsMe("1".equals(isMe));
                chatMsg.setMsgType(msgType);
                chatMsg.setMsgUrl(msgUrl);
                chatMsg.setMsgLength(msgLength);
                chatMsg.setMsgTxt(msgTxt);
                // Both status columns must hold integer text: Integer.parseInt throws
                // NumberFormatException on null or non-numeric values, which aborts the whole
                // query.
                chatMsg.setSendingStatus(Integer.parseInt(sendingStatus));
                chatMsg.setReadingStatus(Integer.parseInt(readingStatus));
                chatMsg.setBitmapCachePath(bitmapCachePath);
                //添加chatmessage
                messages.add(chatMsg);
            }
            messageCursor.close();
            // Every conversation gets a list, which is empty when it has no messages.
            cc.setMsgList(messages);
        }

        return chatConversations;

    }

    // 在对话列表中查询ChatConversation
    public synchronized ChatConversation queryConByAssisId(String userId, String assistantId) {
        ChatConversation ret = null;
        Cursor constactCursor = database.query("chatconversation", null, "assistantId=? and consumerId=?",
                new String[]{assistantId, userId}, null, null, null, null);
        // If several rows match, each pass overwrites ret, so the last row read is the one
        // returned.
        while (constactCursor.moveToNext()) {
            String assistantName = constactCursor.getString(constactCursor.getColumnIndex("assistantName"));
            String assistantPost = constactCursor.getString(constactCursor.getColumnIndex("assistantPost"));
            String assistantIcon = constactCursor.getString(constactCursor.getColumnIndex("assistantIcon"));
            int noReadCount = constactCursor.getInt(constactCursor.getColumnIndex("noreadcount"));

            ret = new ChatConversation(assistantId, assistantName, assistantIcon, assistantPost, noReadCount);
        }
        constactCursor.close();

        // Only this user's messages with the assistant, as in the list query; limited to the first
        // 20 by msgTime.
        Cursor messageCursor = database.query("chatmessage", null, "consumerId =? and assistantId=?",
                new String[]{userId, assistantId}, null, null, "msgTime", "20");

        List<ChatMsg> messages = new ArrayList<>();
        while (messageCursor.moveToNext()) {
            String assistId = messageCursor.getString(messageCursor.getColumnIndex("assistantId"));
            ChatMsg chatMsg = new ChatMsg();
            String msgTime = messageCursor.getString(messageCursor.getColumnIndex("msgTime"));
            String isMe = messageCursor.getString(messageCursor.getColumnIndex("isMe"));
            String msgType = messageCursor.getString(messageCursor.getColumnIndex("msgType"));
            String msgUrl = messageCursor.getString(messageCursor.getColumnIndex("msgUrl"));
            String msgLength = messageCursor.getString(messageCursor.getColumnIndex("msgLength"));
            String msgTxt = messageCursor.getString(messageCursor.getColumnIndex("msgTxt"));
            String sendingStatus = messageCursor.getString(messageCursor.getColumnIndex("sendingStatus"));
            String readingStatus = messageCursor.getString(messageCursor.getColumnIndex("readingStatus"));
            String bitmapCachePath = messageCursor.getString(messageCursor.getColumnIndex("bitmapCachePath"));

            chatMsg.setMsgTime(msgTime);
            chatMsg.setIsMe("1".equals(isMe));
            chatMsg.setMsgType(msgType);
            chatMsg.setMsgUrl(msgUrl);
            chatMsg.setMsgLength(msgLength);
            chatMsg.setMsgTxt(msgTxt);
            chatMsg.setSendingStatus(Integer.parseInt(sendingStatus));
            chatMsg.setReadingStatus(Integer.parseInt(readingStatus));
            chatMsg.setBitmapCachePath(bitmapCachePath);
            messages.add(chatMsg);
        }
        messageCursor.close();
        // 没有对应的对话时返回null
        if (ret != null) {
            ret.setMsgList(messages);
        }
        return ret;
    }

    // 在对话列表中删除ChatConversation
    public synchronized void delConByAssisId(final String userId, String assistantId) {
        database.delete("chatconversation", "nameUniqe = ? ", new String[]{userId + assistantId});
    }

}
