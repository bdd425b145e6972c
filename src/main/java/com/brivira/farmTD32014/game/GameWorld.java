package com.brivira.farmTD32014.game;

/**
 * Listens for the end of RenPinView's drop: the drop is over and the host is told (action 0),
 * which starts the round.
 */
final class GameWorld {
	final RenPinView view;

	GameWorld(RenPinView view) {
		this.view = view;
	}

	void onDropEnd() {
		view.effectPlaying = false;
		if (view.actionListener != null) {
			view.actionListener.onAction(0);
		}
	}
}
