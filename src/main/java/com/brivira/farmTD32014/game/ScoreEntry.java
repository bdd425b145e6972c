/*
 * One row of the ranking that RankingList carries to TNTnew.showRanking, which shows its nickName
 * and point.
 */
package com.brivira.farmTD32014.game;

import java.io.Serializable;

/**
 * One line of the ranking.
 */
public class ScoreEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public String nickName;
	public String point;
	public String subId;
	public int userId;

	/**
	 * point and subId hold numbers as text.
	 */
	public void init() {
		nickName = "";
		point = "0";
		subId = "0";
		userId = 0;
	}
}
