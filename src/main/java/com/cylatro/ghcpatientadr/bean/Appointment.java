/*
 * Serializable record of a booked service. It holds a result string; the company's name, id, icon,
 * location and phone; a long appointment time; and latitude and longitude. Each field has a plain
 * getter and setter.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;

public class Appointment implements Serializable {
	/**
	 * result is a free-form string that this class does not interpret.
	 */
	private String result;
	private String companyName;//公司名字
	private String appointmentId;//预约服务Id
	private String iconImage;
	private String companyLocation;
	private String companyPhone;
	/**
	 * Stored as a long that defaults to 0; its unit is not fixed by this class, so callers must
	 * agree on it.
	 */
	private long appointmentTime;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getAppointmentId() {
		return appointmentId;
	}
	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}
	public String getIconImage() {
		return iconImage;
	}
	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}
	public String getCompanyLocation() {
		return companyLocation;
	}
	public void setCompanyLocation(String companyLocation) {
		this.companyLocation = companyLocation;
	}
	public String getCompanyPhone() {
		return companyPhone;
	}
	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}
	public long getAppointmentTime() {
		return appointmentTime;
	}
	public void setAppointmentTime(long appointmentTime) {
		this.appointmentTime = appointmentTime;
	}
	/**
	 * Latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
	 * zero coordinate.
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
