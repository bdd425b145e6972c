package com.brivira.farmTD32014.game;

/**
 * What RenPinView reports to its host: 1 back, 2 no seedling left, 3 the top-right button,
 * and the end of the luck drop.
 */
public interface OnRenPinActionListener {
	void onAction(int action);
}
