/*
 * Serializable chat message. It holds type, media URL, voice length, text and time strings;
 * whether the user sent it; sending and reading status ints; an in-memory Bitmap with its cache
 * path; and a start and end index pair.
 */
package com.cylatro.ghcpatientadr.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChatMsg implements Serializable {
	private String msgType; // 聊天对象的类型
	private String msgUrl; // 多媒体的地址
	private String msgLength; // 语音长度
	private String msgTxt;
	private String msgTime;
	private boolean isMe; // 是否为自己发的消息
	/**
	 * Starts at 1 rather than 0, so a new message reads as status 1 until it is changed.
	 */
	private int sendingStatus = 1; // 是否发送成功的
	private int readingStatus;
	/**
	 * Bitmap does not implement Serializable, so this field must be null when a ChatMsg is
	 * serialized; bitmapCachePath is kept beside it as a plain string.
	 */
	private Bitmap bitmap;
	private String bitmapCachePath;
	/**
	 * lightStart and lightEnd both start at -1 and are set separately; nothing here checks that
	 * start is not past end.
	 */
	private int lightStart = -1;
	private int lightEnd = -1;

	public int getLightStart() {
		return lightStart;
	}

	public void setLightStart(int lightStart) {
		this.lightStart = lightStart;
	}

	public int getLightEnd() {
		return lightEnd;
	}

	public void setLightEnd(int lightEnd) {
		this.lightEnd = lightEnd;
	}

	public String getBitmapCachePath() {
		return bitmapCachePath;
	}

	public void setBitmapCachePath(String bitmapCachePath) {
		this.bitmapCachePath = bitmapCachePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isMe() {
		return isMe;
	}

	public void setIsMe(boolean isMe) {
		this.isMe = isMe;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public String getMsgLength() {
		return msgLength;
	}

	public void setMsgLength(String msgLength) {
		this.msgLength = msgLength;
	}

	public String getMsgTxt() {
		return msgTxt;
	}

	public void setMsgTxt(String msgTxt) {
		this.msgTxt = msgTxt;
	}

	public int getSendingStatus() {
		return sendingStatus;
	}

	public void setSendingStatus(int sendingStatus) {
		this.sendingStatus = sendingStatus;
	}

	public int getReadingStatus() {
		return readingStatus;
	}

	public void setReadingStatus(int readingStatus) {
		this.readingStatus = readingStatus;
	}

}
