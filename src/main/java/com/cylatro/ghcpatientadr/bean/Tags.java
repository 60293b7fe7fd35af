/*
 * Holds a list of mark strings; unlike the other beans here, it is not Serializable.
 */
package com.cylatro.ghcpatientadr.bean;

import java.util.List;

/**
 * 描述：标记集合
 */
public class Tags{
    private List<String> markList;

    public List<String> getMarkList() {
        return markList;
    }

    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }
}
