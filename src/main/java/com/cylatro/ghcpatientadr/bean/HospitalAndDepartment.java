/*
 * Holds hospitals and departments as lists of string lists. The class fixes no length or order for
 * the inner lists, so readers must agree on that layout with whoever fills them. It is not
 * Serializable.
 */
package com.cylatro.ghcpatientadr.bean;

import java.util.List;

public class HospitalAndDepartment {

    private List<List<String>> hospitals;
    private List<List<String>> departments;

    public List<List<String>> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<List<String>> hospitals) {
        this.hospitals = hospitals;
    }

    public List<List<String>> getDepartments() {
        return departments;
    }

    public void setDepartments(List<List<String>> departments) {
        this.departments = departments;
    }
}
