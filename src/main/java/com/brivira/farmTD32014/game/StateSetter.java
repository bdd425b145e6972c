package com.brivira.farmTD32014.game;

import com.brivira.farmTD32014.widget.AnimationListener;

final class StateSetter implements AnimationListener {
	final TowerBullet owner;
	
	/**
	 * Animation listener that sets the owning bullet's state to 3 when the animation ends.
	 */
	StateSetter(TowerBullet owner) { this.owner = owner; }
	
	@Override
	public final void onAnimationEnd() {
		owner.state = 3;
	}
}
