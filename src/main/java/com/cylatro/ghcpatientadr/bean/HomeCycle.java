/*
 * Serializable pair of strings, an image URL and a topic URL, both null until set.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

/**
 * 首页轮播图的bean
 *
 */
public class HomeCycle implements Serializable {

	/**
	 * The two URLs are independent; nothing here links them or checks them.
	 */
	private String imageUrl;
	private String topicUrl;
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTopicUrl() {
		return topicUrl;
	}
	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}

}
