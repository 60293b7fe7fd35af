/*
 * Carries a list of StoreBean merchants in its district field, with only a getter and setter.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：商户集合的父类
 */
public class StoreContent implements Serializable{
    private List<StoreBean> district;//商户集合

    public List<StoreBean> getDistrict() {
        return district;
    }

    public void setDistrict(List<StoreBean> district) {
        this.district = district;
    }
}
