/*
 * Serializable holder for a knockout result as a nested list of RaceRound entries.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 淘汰赛对象，包含淘汰赛列表
 */
public class EliminateRound implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setResultList is called; there is no default.
	 */
	private List<List<RaceRound>> resultList;

	public List<List<RaceRound>> getResultList() {
		return resultList;
	}

	public void setResultList(List<List<RaceRound>> resultList) {
		this.resultList = resultList;
	}
}
