/*
 * Serializable hospital entry with an id, a name and an image URL as strings, each null until set.
 * The getters return the stored value unchanged, and DeptBean mirrors this layout for departments.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class HospitalBean implements Serializable {
	private String hospitalId;
	private String hospitalName;
	private String hospitalImgUrl;

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalImgUrl() {
		return hospitalImgUrl;
	}

	public void setHospitalImgUrl(String hospitalImgUrl) {
		this.hospitalImgUrl = hospitalImgUrl;
	}
}
