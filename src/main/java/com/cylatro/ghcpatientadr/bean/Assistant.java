/*
 * Serializable description of an assistant: icon, sex, name and id, all held as strings.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class Assistant implements Serializable {
	private String assistantIcon;
	/**
	 * Sex is kept as a string here, while HealthFileBean stores patient sex as an int.
	 */
	private String assistantSex;
	private String assistantName;
	private String assistantId;
	/**
	 * Leaves all four fields null so that setters can fill them later.
	 */
	public Assistant() {
		super();
	}
	/**
	 * All four parameters are strings, in the order icon, sex, name, id. Swapped arguments
	 * therefore still compile and silently store values in the wrong fields.
	 */
	public Assistant(String assistantIcon, String assistantSex,
			String assistantName, String assistantId) {
		super();
		this.assistantIcon = assistantIcon;
		this.assistantSex = assistantSex;
		this.assistantName = assistantName;
		this.assistantId = assistantId;
	}
	public String getAssistantIcon() {
		return assistantIcon;
	}
	public void setAssistantIcon(String assistantIcon) {
		this.assistantIcon = assistantIcon;
	}
	public String getAssistantName() {
		return assistantName;
	}
	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}
	public String getAssistantId() {
		return assistantId;
	}
	public void setAssistantId(String assistantId) {
		this.assistantId = assistantId;
	}
	public String getAssistantSex() {
		return assistantSex;
	}
	public void setAssistantSex(String assistantSex) {
		this.assistantSex = assistantSex;
	}
}
