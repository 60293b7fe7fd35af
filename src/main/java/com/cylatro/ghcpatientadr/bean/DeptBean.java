/*
 * Serializable department entry holding an id, a name and an image URL as strings, all null until
 * set and returned unchanged by the getters. HospitalBean has the same shape for hospitals.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class DeptBean implements Serializable {
	private String departmentId;
	private String departmentName;
	private String departmentImgUrl;

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentImgUrl() {
		return departmentImgUrl;
	}

	public void setDepartmentImgUrl(String departmentImgUrl) {
		this.departmentImgUrl = departmentImgUrl;
	}
}
