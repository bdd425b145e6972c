package com.brivira.farmTD32014.game;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ranking handed from the network callback to TNTnew's handler: ScoreEntry items, best first.
 */
public class RankingList implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList entries = new ArrayList();

	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}

	public ArrayList getEntries() {
		return entries;
	}
}
