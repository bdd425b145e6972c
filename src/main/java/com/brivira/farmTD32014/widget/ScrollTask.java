package com.brivira.farmTD32014.widget;

/**
 * Follows the scroller while it moves: records the offset since the last run and the new
 * position, and runs again every scrollStep ms until the position stays put.
 */
final class ScrollTask implements Runnable {
	final JallatroScrollViewCustom view;

	ScrollTask(JallatroScrollViewCustom view) {
		this.view = view;
	}

	@Override
	public void run() {
		int current = view.getScrollX();
		view.scrollOffset = current - view.scrollPosition;
		view.scrollPosition = current;
		if (view.scrollOffset != 0) {
			view.postDelayed(this, view.scrollStep);
		}
	}
}
