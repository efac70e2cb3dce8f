/*
 * Serializable bean grouping an EasyProject with a sign-up head-count limit held as a string and
 * an integer schedule type.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

public class Easy implements Serializable{
	private static final long serialVersionUID = 1L;
	private EasyProject easyProject;
	private String  peopleLimit;//报名人数限制
	private int scheduleType;//赛程类型
	public EasyProject getEasyProject() {
		return easyProject;
	}
	public void setEasyProject(EasyProject easyProject) {
		this.easyProject = easyProject;
	}
	public String getPeopleLimit() {
		return peopleLimit;
	}
	public void setPeopleLimit(String peopleLimit) {
		this.peopleLimit = peopleLimit;
	}
	public int getScheduleType() {
		return scheduleType;
	}
	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
	
	
}
