/*
 * A Serializable holder that pairs a race type with its list of RaceGroup entries. The list
 * reference is stored and returned as given.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

public class RaceFinalGroup implements Serializable {
	/**
	 * Fixed version ID; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	private Integer raceType;
	private List<RaceGroup> raceGroup;
	
	public Integer getRaceType() {
		return raceType;
	}
	public void setRaceType(Integer raceType) {
		this.raceType = raceType;
	}
	public List<RaceGroup> getRaceGroup() {
		return raceGroup;
	}
	public void setRaceGroup(List<RaceGroup> raceGroup) {
		this.raceGroup = raceGroup;
	}
	@Override
	public String toString() {
		// Prints the list through the list's own toString, so each RaceGroup appears as its
		// toString renders it.
		return "RaceFinalGroup [raceType=" + raceType + ", raceGroup=" + raceGroup + "]";
	}
}
