/*
 * Holds the logged-in user: a token, id, name, path, phone, sex code, collected doctors as plain
 * strings, and the Patients registered under the account. Every field has a plain getter and
 * setter with no checks. The class is Serializable, like the Patients it lists.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：登录的用户信息
 */
public class UserInfo implements Serializable{
    private String token;
    private String consumerId;//用户ID
    private String consumerName;
    private String path;
    private String consumerPhone;//用户电话
    /**
     * Each collected doctor is kept only as a string, not as an object.
     */
    private List<String> collectDoctors;
    private List<Patients> patients;//该用户名下的就诊人

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public List<String> getCollectDoctors() {
        return collectDoctors;
    }

    public void setCollectDoctors(List<String> collectDoctors) {
        this.collectDoctors = collectDoctors;
    }

    public List<Patients> getPatients() {
        return patients;
    }

    public void setPatients(List<Patients> patients) {
        this.patients = patients;
    }

    public String getConsumerPhone() {
        return consumerPhone;
    }

    public void setConsumerPhone(String consumerPhone) {
        this.consumerPhone = consumerPhone;
    }

    /**
     * Declared after its accessors, which Java allows; getSex returns 0 until setSex is called,
     * since int fields default to zero.
     */
    private int sex;

}
