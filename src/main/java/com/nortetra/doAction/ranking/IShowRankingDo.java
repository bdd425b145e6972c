package com.nortetra.doAction.ranking;

import java.util.List;

/**
 * Receives a ranking reply: the player's own place text and the list of UserGamePoint entries,
 * best first.
 */
public interface IShowRankingDo {

	void doShowRanking(String myPlace, List rankingList);
}
