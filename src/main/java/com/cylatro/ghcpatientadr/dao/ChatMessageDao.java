/*
 * Stores and pages the chat messages between one consumer id and one assistant id in the
 * chatmessage table, turning rows into ChatMsg objects and back. A single shared instance holds
 * one writable database, opened once when the instance is built, and every public method is
 * synchronized on that instance so reads and inserts do not interleave. The two query20ChatMsg
 * overloads return at most 20 rows newest first, one bounded by a time and one not. The
 * saveChatMsg overloads write rows one at a time, each in its own transaction.
 */
package com.cylatro.ghcpatientadr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.helper.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe: 顾问跟专家聊天消息dao层
 * 
 */
public class ChatMessageDao {
	/**
	 * Built on the first getInstance call; the Context passed then is the one kept, and the
	 * contexts of later calls are ignored.
	 */
	private static ChatMessageDao instance = null;
	private SQLiteDatabase database;
	private Context context;

	private ChatMessageDao(Context context) {
		this.context = context;
		DBHelper helper = new DBHelper(context);
		// Opened once here and reused by every method; nothing in this class closes it.
		database = helper.getWritableDatabase();
	}

	/**
	 * Returns the one shared instance, creating it on first use.
	 */
	public static ChatMessageDao getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageDao(context);
		}
		return instance;
	}

	/**
	 * 分页查询聊天记录
	 * 
	 * @param consumerId 消费者id
	 * @param assistantId 助理id
	 * @param maxMsgTime 消息最大时间
	 * @return
	 */
	public synchronized List<ChatMsg> query20ChatMsg(String consumerId,
			String assistantId, String maxMsgTime) {

		// Passing the msgTime of the oldest message already held also returns that message again,
		// because the bound is <=, so paging backwards this way gives one overlapping row per
		// page.
		List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
		// Rows are ordered by msgTime descending, so LIMIT 20 returns the newest 20 messages at or
		// before maxMsgTime, newest first, as the query below does. msgTime is compared as text, so
		// earlier-versus-later only holds if the stored times sort correctly as strings.
		Cursor cursor = database.query("chatmessage", null,
				"assistantId=? and consumerId=? and msgTime<=?", new String[] {
						assistantId, consumerId, maxMsgTime }, null, null,
				"msgTime desc", "20");
		// Each row becomes one ChatMsg; an empty result leaves the list empty rather than null.
		while (cursor.moveToNext()) {
			ChatMsg chatMsg = new ChatMsg();
			String msgTime = cursor.getString(cursor.getColumnIndex("msgTime"));
			String isMe = cursor.getString(cursor.getColumnIndex("isMe"));
			String msgType = cursor.getString(cursor.getColumnIndex("msgType"));
			String msgUrl = cursor.getString(cursor.getColumnIndex("msgUrl"));
			String msgLength = cursor.getString(cursor
					.getColumnIndex("msgLength"));
			String msgTxt = cursor.getString(cursor.getColumnIndex("msgTxt"));
			String sendingStatus = cursor.getString(cursor
					.getColumnIndex("sendingStatus"));
			String readingStatus = cursor.getString(cursor
					.getColumnIndex("readingStatus"));
			String bitmapCachePath = cursor.getString(cursor
					.getColumnIndex("bitmapCachePath"));

			chatMsg.setMsgTime(msgTime);
			// saveChatMsg writes isMe as 1 or 0, so only the stored text "1" maps to true; any
			// other value, including null, reads as false.
			chatMsg.setIsMe("1".equals(isMe));
			chatMsg.setMsgType(msgType);
			chatMsg.setMsgUrl(msgUrl);
			chatMsg.setMsgLength(msgLength);
			chatMsg.setMsgTxt(msgTxt);
			// saveChatMsg stores the status columns from int getters, so their text form parses
			// back to the same number here.
			chatMsg.setSendingStatus(Integer.parseInt(sendingStatus));
			chatMsg.setReadingStatus(Integer.parseInt(readingStatus));
			chatMsg.setBitmapCachePath(bitmapCachePath);
			chatMsgs.add(chatMsg);
		}
		// Closing after the loop releases the cursor before the list is handed back.
		cursor.close();
		return chatMsgs;
	}

	/**
	 * Same mapping as the other overload but with no time bound: it returns the newest 20 messages
	 * of the pair, which fits loading the latest page before any msgTime is known.
	 */
	public synchronized List<ChatMsg> query20ChatMsg(String consumerId,
			String assistantId) {

		List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
		Cursor cursor = database.query("chatmessage", null,
				"assistantId=? and consumerId=?", new String[] { assistantId,
						consumerId }, null, null, "msgTime desc", "20");
		while (cursor.moveToNext()) {
			String aid = cursor
					.getString(cursor.getColumnIndex("assistantId"));
			ChatMsg chatMsg = new ChatMsg();
			String msgTime = cursor.getString(cursor.getColumnIndex("msgTime"));
			String isMe = cursor.getString(cursor.getColumnIndex("isMe"));
			String msgType = cursor.getString(cursor.getColumnIndex("msgType"));
			String msgUrl = cursor.getString(cursor.getColumnIndex("msgUrl"));
			String msgLength = cursor.getString(cursor
					.getColumnIndex("msgLength"));
			String msgTxt = cursor.getString(cursor.getColumnIndex("msgTxt"));
			String sendingStatus = cursor.getString(cursor
					.getColumnIndex("sendingStatus"));
			String readingStatus = cursor.getString(cursor
					.getColumnIndex("readingStatus"));
			String bitmapCachePath = cursor.getString(cursor
					.getColumnIndex("bitmapCachePath"));

			chatMsg.setMsgTime(msgTime);
			chatMsg.setIsMe("1".equals(isMe));
			chatMsg.setMsgType(msgType);
			chatMsg.setMsgUrl(msgUrl);
			chatMsg.setMsgLength(msgLength);
			chatMsg.setMsgTxt(msgTxt);
			chatMsg.setSendingStatus(Integer.parseInt(sendingStatus));
			chatMsg.setReadingStatus(Integer.parseInt(readingStatus));
			chatMsg.setBitmapCachePath(bitmapCachePath);
			chatMsgs.add(chatMsg);
		}
		cursor.close();
		return chatMsgs;
	}

	/**
	 * 保存聊天记录
	 * 
	 * @param consumerId
	 * @param assistantId
	 * @param chatMsgs
	 */
	public synchronized void saveChatMsg(String consumerId, String assistantId,
			List<ChatMsg> chatMsgs) {
		// A null list is ignored. Each message goes through the single-message overload, so each
		// one is committed in its own transaction and earlier messages stay saved whatever happens
		// to later ones.
		if (chatMsgs != null) {
			for (ChatMsg msg : chatMsgs) {
				saveChatMsg(consumerId, assistantId, msg);
			}
		}
	}

	public synchronized void saveChatMsg(String consumerId, String assistantId,
			ChatMsg chatMsg) {
		// A null message is skipped and no transaction is opened.
		if (chatMsg != null) {
			database.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("consumerId", consumerId);
			values.put("assistantId", assistantId);
			// Stored as 1 or 0 so that the reads above can test for "1".
			values.put("isMe", chatMsg.isMe() ? 1 : 0);
			values.put("msgType", chatMsg.getMsgType());
			values.put("msgTime", chatMsg.getMsgTime());
			values.put("msgUrl", chatMsg.getMsgUrl());
			values.put("msgLength", chatMsg.getMsgLength());
			values.put("msgTxt", chatMsg.getMsgTxt());
			values.put("sendingStatus", chatMsg.getSendingStatus());
			values.put("readingStatus", chatMsg.getReadingStatus());
			values.put("bitmapCachePath", chatMsg.getBitmapCachePath());
			// Each call appends a new row and nothing checks for an existing one, so saving the
			// same message twice stores it twice.
			database.insert("chatmessage", null, values);

			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

}
