/*
 * Serializable record of one appointment. It holds the specialist's id, name, department, level,
 * hospital and icon; the service company's details; the appointment's time, place, coordinates and
 * status; and a selection flag. Every field is private with plain, unchecked accessors, except
 * selected, which is a public field.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class Appoint implements Serializable{

    /**
     * Defaults to 0 until set; the setter stores any int without a range check.
     */
    private int sourcePage;
    private String iconUrl;
    /**
     * The specialist fields are strings that stay null until set, and the getters return whatever
     * was stored, including null.
     */
    private String specialistId;
    private String specialistName;
    private String specialistDepartment;
    private String specialistLevel;
    private String specialistHospital;
    /**
     * appointmentTime and predictTime are kept as strings, so no date parsing or format check
     * happens here.
     */
    private String appointmentTime;
    /**
     * An int that defaults to 0; what each value stands for is decided by callers, not by this
     * class.
     */
    private int predictStatic;
    /**
     * companyId, serviceName and servicePhone hold the service company's details and stay null
     * until set.
     */
    private String companyId;
    private String serviceName;
    private String servicePhone;
    private String appointmentName;
    private String predictTime;
    /**
     * The coordinates default to 0.0, so an appointment whose location was never set reads as 0,0
     * rather than as missing.
     */
    private double predictLatitude;
    private double predictLongitude;
    private String predictAddress;
    private String predictService;
    private String predictMobile;
    /**
     * Public and mutable, with no accessor. It is not transient, so it is serialized with the
     * record, and a copy sent through an Intent keeps its selection state.
     */
    public boolean selected = false;

    public String getPredictMobile() {
        return predictMobile;
    }

    public void setPredictMobile(String predictMobile) {
        this.predictMobile = predictMobile;
    }

    public String getPredictService() {
        return predictService;
    }

    public void setPredictService(String predictService) {
        this.predictService = predictService;
    }

    public String getPredictAddress() {
        return predictAddress;
    }

    public void setPredictAddress(String predictAddress) {
        this.predictAddress = predictAddress;
    }

    public double getPredictLatitude() {
        return predictLatitude;
    }

    public void setPredictLatitude(double predictLatitude) {
        this.predictLatitude = predictLatitude;
    }

    public double getPredictLongitude() {
        return predictLongitude;
    }

    public void setPredictLongitude(double predictLongitude) {
        this.predictLongitude = predictLongitude;
    }

    public void setSourcePage(int sourcePage) {
        this.sourcePage = sourcePage;
    }

    public int getSourcePage() {
        return sourcePage;
    }

    public int getPredictStatic() {
        return predictStatic;
    }

    public void setPredictStatic(int predictStatic) {
        this.predictStatic = predictStatic;
    }

    public String getPredictTime() {
        return predictTime;
    }

    public void setPredictTime(String predictTime) {
        this.predictTime = predictTime;
    }

    public String getAppointmentName() {
        return appointmentName;
    }

    public void setAppointmentName(String appointmentName) {
        this.appointmentName = appointmentName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSpecialistId() {
        return specialistId;
    }

    public void setSpecialistId(String specialistId) {
        this.specialistId = specialistId;
    }

    public String getSpecialistName() {
        return specialistName;
    }

    public void setSpecialistName(String specialistName) {
        this.specialistName = specialistName;
    }

    public String getSpecialistDepartment() {
        return specialistDepartment;
    }

    public void setSpecialistDepartment(String specialistDepartment) {
        this.specialistDepartment = specialistDepartment;
    }

    public String getSpecialistLevel() {
        return specialistLevel;
    }

    public void setSpecialistLevel(String specialistLevel) {
        this.specialistLevel = specialistLevel;
    }

    public String getSpecialistHospital() {
        return specialistHospital;
    }

    public void setSpecialistHospital(String specialistHospital) {
        this.specialistHospital = specialistHospital;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

}
