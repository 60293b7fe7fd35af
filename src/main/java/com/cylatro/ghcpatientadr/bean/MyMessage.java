/*
 * Serializable message with icon, name, post, content and time strings and an int read flag, all
 * set through plain accessors.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class MyMessage implements Serializable {
    private String icon;
    private String name;
    private String post;
    private String content;
    /**
     * Time is stored as a string, so no parsing or format check happens when it is set.
     */
    private String time;
    /**
     * readFlag defaults to 0 and accepts any int; the values are not interpreted here.
     */
    private int readFlag;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

}
