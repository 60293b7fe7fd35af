/*
 * Carries one doctor's id, picture address, name, department, level, hospital, strength text,
 * introduction, star rating and collect flag, each private and written through a setter. Being
 * Serializable lets a whole instance go into an Intent or Bundle extra.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

/**
 * A doctor as the server sends it; serializable so it can be passed between screens.
 */
public class DoctorMsg implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing
	 * or retyping a field changes it and stops older serialized instances from being read back.
	 */
	private String specialistId;
	private String iconUrl;
	private String specialistName;
	private String specialistDepartment;
	private String specialistLevel;
	private String specialistHospital;
	private String specialistStrongth;
	private String specialistIntroduce;
	/**
	 * Held as a double, so fractional ratings such as 4.5 are kept as they are.
	 */
	private double specialistStar;
	private boolean isCollect;
	public String getSpecialistId() {
		return specialistId;
	}
	public void setSpecialistId(String specialistId) {
		this.specialistId = specialistId;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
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
	public String getSpecialistStrongth() {
		return specialistStrongth;
	}
	public void setSpecialistStrongth(String specialistStrongth) {
		this.specialistStrongth = specialistStrongth;
	}
	public String getSpecialistIntroduce() {
		return specialistIntroduce;
	}
	public void setSpecialistIntroduce(String specialistIntroduce) {
		this.specialistIntroduce = specialistIntroduce;
	}
	public double getSpecialistStar() {
		return specialistStar;
	}
	public void setSpecialistStar(double specialistStar) {
		this.specialistStar = specialistStar;
	}
	/**
	 * The collect flag is written only through this setter; nothing in this class returns it.
	 */
	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
}
