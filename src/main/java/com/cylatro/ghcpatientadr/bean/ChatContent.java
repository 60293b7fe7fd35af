/*
 * Wraps a list of chat conversations together with an isNew flag. The list has no default and
 * stays null until setContent is called.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

public class ChatContent implements Serializable {
	private boolean isNew;
	private List<ChatConversation> content;

	public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public List<ChatConversation> getContent() {
		return content;
	}

	public void setContent(List<ChatConversation> content) {
		this.content = content;
	}

}
