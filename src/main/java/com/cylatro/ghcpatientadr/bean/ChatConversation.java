/*
 * Serializable chat thread with one assistant: the assistant's id, name, icon and post, its
 * messages, an unread count and a search position. Identity is the assistant id alone, so list
 * lookups such as contains or indexOf find a conversation by that id.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

public class ChatConversation implements Serializable {
	// 每次有搜索的时候，记录存在的Conversation的位置
	private int isSearchedPos = -1;
	private String assistantId;
	private String assistantName;
	private String assistantIcon;
	private String assistantPost;
	private List<ChatMsg> msgList;
	private int noReadMsgCount;

	public ChatConversation(){

	}

	/**
	 * Leaves msgList null and isSearchedPos at -1, so callers must set the messages before reading
	 * them.
	 */
	public ChatConversation(String assistantId, String assistantName, String assistantIcon, String assistantPost, int noReadMsgCount) {
		this.assistantId = assistantId;
		this.assistantName = assistantName;
		this.assistantIcon = assistantIcon;
		this.assistantPost = assistantPost;
		this.noReadMsgCount = noReadMsgCount;
	}

	public int getNoReadMsgCount() {
		return noReadMsgCount;
	}

	public void setNoReadMsgCount(int noReadMsgCount) {
		this.noReadMsgCount = noReadMsgCount;
	}

	public int getIsSearchedPos() {
		return isSearchedPos;
	}

	public void setIsSearchedPos(int isSearchedPos) {
		this.isSearchedPos = isSearchedPos;
	}

	public String getAssistantId() {
		return assistantId;
	}

	public void setAssistantId(String assistantId) {
		this.assistantId = assistantId;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public String getAssistantIcon() {
		return assistantIcon;
	}

	public void setAssistantIcon(String assistantIcon) {
		this.assistantIcon = assistantIcon;
	}

	public String getAssistantPost() {
		return assistantPost;
	}

	public void setAssistantPost(String assistantPost) {
		this.assistantPost = assistantPost;
	}

	public List<ChatMsg> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<ChatMsg> msgList) {
		this.msgList = msgList;
	}

	/**
	 * Compares only assistantId. The argument is cast without a type check, so callers must pass a
	 * non-null ChatConversation whose assistant id is non-null; this object's own id may be null,
	 * which yields false.
	 */
	@Override
    public boolean equals(Object o) {
        return ((ChatConversation) o).getAssistantId().equals(assistantId);
    }
}
