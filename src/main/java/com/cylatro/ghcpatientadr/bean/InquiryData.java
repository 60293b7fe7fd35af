/*
 * Serializable group of pictures that share one type and one time, both strings, with their paths
 * held in a list.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

public class InquiryData implements Serializable {
    private String pictureType;
    private String pictureTime;
    /**
     * setPathList keeps the caller's list object itself, so later changes to that list show
     * through getPathList.
     */
    private List<String> pathList;

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public String getPictureTime() {
        return pictureTime;
    }

    public void setPictureTime(String pictureTime) {
        this.pictureTime = pictureTime;
    }

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }
}
