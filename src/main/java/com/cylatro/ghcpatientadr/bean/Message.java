/*
 * Serializable system message with a long time; image URL, name, level and introduction strings;
 * an isOpen flag; and a read flag.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

/**
 * 系统消息
 * 
 */
public class Message implements Serializable {
	/**
	 * newsTime is a long that defaults to 0, unlike MyMessage, which keeps its time as a string.
	 */
	private long newsTime;
	private String newsImgUrl;
	private String newsName;
	private String newsLevel;
	private String newsIntroduce;
	/**
	 * isOpen starts false and readFlag starts at 0; both are private and change only through
	 * setIsOpen and setReadFlag.
	 */
	private boolean isOpen = false;
	private int readFlag = 0;

	public long getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(long newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsImgUrl() {
		return newsImgUrl;
	}

	public void setNewsImgUrl(String newsImgUrl) {
		this.newsImgUrl = newsImgUrl;
	}

	public String getNewsName() {
		return newsName;
	}

	public void setNewsName(String newsName) {
		this.newsName = newsName;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getNewsLevel() {
		return newsLevel;
	}

	public void setNewsLevel(String newsLevel) {
		this.newsLevel = newsLevel;
	}

	public String getNewsIntroduce() {
		return newsIntroduce;
	}

	public void setNewsIntroduce(String newsIntroduce) {
		this.newsIntroduce = newsIntroduce;
	}

	public int getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
