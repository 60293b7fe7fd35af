/*
 * Serializable wrapper around a list of HealthFileBean records; the list is null until setContent
 * is called.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

public class HealthContent implements Serializable {
    private List<HealthFileBean> content;

    public List<HealthFileBean> getContent() {
        return content;
    }

    public void setContent(List<HealthFileBean> content) {
        this.content = content;
    }
}
