package com.brivira.farmTD32014.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * NetworkManager.handler: takes the RankingList that RankingCallback sends under "data" to the
 * main thread and has TNTnew show it.
 */
final class RankingHandler extends Handler {
	final TNTnew owner;

	RankingHandler(TNTnew activity) {
		super(Looper.getMainLooper());
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		RankingList ranking = (RankingList) message.getData().getSerializable("data");
		if (ranking != null) {
			this.owner.showRanking(ranking);
		}
	}
}
