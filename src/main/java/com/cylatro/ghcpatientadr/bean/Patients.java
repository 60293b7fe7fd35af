/*
 * Holds one patient record: id, name, sex and relation as int codes, birth date and phone as text,
 * plus a text flag for whether the record may be edited. Plain getters and setters read and write
 * each field with no checks. The class is Serializable, so UserInfo can carry a list of these
 * objects along with itself.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

/**
 * 描述：就诊人实体类
 */
public class Patients implements Serializable {
    private String patientId;
    private String patientName;
    private int patientSex;
    private String patientBorn;
    private String patientPhone;
    /**
     * Kept as a String rather than a boolean, so callers compare its text value.
     */
    private String revisable;//是否可修改
    private int patientRelation;

    public int getPatientRelation() {
        return patientRelation;
    }

    public void setPatientRelation(int patientRelation) {
        this.patientRelation = patientRelation;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(int patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientBorn() {
        return patientBorn;
    }

    public void setPatientBorn(String patientBorn) {
        this.patientBorn = patientBorn;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getRevisable() {
        return revisable;
    }

    public void setRevisable(String revisable) {
        this.revisable = revisable;
    }
}
