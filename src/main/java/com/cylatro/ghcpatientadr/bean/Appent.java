/*
 * Groups Appoint entries under one month string. The list starts as an empty ArrayList, so it
 * reads as non-null unless a caller sets null.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Appent implements Serializable {
    private String predictMonth;
    private List<Appoint> predictArray = new ArrayList<>();

    public String getPredictMonth() {
        return predictMonth;
    }

    public void setPredictMonth(String predictMonth) {
        this.predictMonth = predictMonth;
    }

    /**
     * The accessors are spelled Pridict while the field is predictArray, so mapping by accessor
     * name and mapping by field name see different property names.
     */
    public List<Appoint> getPridictArray() {
        return predictArray;
    }

    public void setPridictArray(List<Appoint> predictArray) {
        this.predictArray = predictArray;
    }
}
