/*
 * Serializable health record for one patient. It holds doctor and patient names, a result text, a
 * creation time string, patient sex and relationship as ints, and a list of InquiryData picture
 * groups.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

public class HealthFileBean implements Serializable {
    private String doctorName;
    private String patientName;
    private String resultDetail;
    /**
     * Null until set; each InquiryData in it carries its own picture type, time and path list.
     */
    private List<InquiryData> inspectionPics;
    /**
     * patientSex and relationShip are ints that default to 0, and this class gives those values no
     * meaning.
     */
    private int patientSex;
    /**
     * createTime is a string, so ordering or parsing it is left to callers.
     */
    private String createTime;
    private int relationShip;

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getResultDetail() {
        return resultDetail;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }

    public List<InquiryData> getInspectionPics() {
        return inspectionPics;
    }

    public void setInspectionPics(List<InquiryData> inspectionPics) {
        this.inspectionPics = inspectionPics;
    }
}
