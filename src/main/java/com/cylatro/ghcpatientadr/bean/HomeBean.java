/*
 * Home screen payload pairing a list of HomeCycle carousel entries with a list of recommended
 * DoctorMsg specialists. It is not Serializable, and both lists are null until set.
 */
package com.cylatro.ghcpatientadr.bean;

import java.util.List;

public class HomeBean {

	private List<HomeCycle> homeCycle;

	private List<DoctorMsg> recommendSpecialist;

	public List<HomeCycle> getHomeCycle() {
		return homeCycle;
	}

	public void setHomeCycle(List<HomeCycle> homeCycle) {
		this.homeCycle = homeCycle;
	}

	public List<DoctorMsg> getRecommendSpecialist() {
		return recommendSpecialist;
	}

	public void setRecommendSpecialist(List<DoctorMsg> recommendSpecialist) {
		this.recommendSpecialist = recommendSpecialist;
	}
}
