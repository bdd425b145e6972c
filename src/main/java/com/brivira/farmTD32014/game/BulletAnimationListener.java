/*
 * Ends a bullet by setting its state to 3 when the effect animation it listens to finishes.
 */
package com.brivira.farmTD32014.game;

import com.brivira.farmTD32014.widget.AnimationListener;

final class BulletAnimationListener implements AnimationListener {

	@Override
	public void onAnimationEnd() {
		bullet.state = 3;
	}
	final Bullet bullet;

	BulletAnimationListener(Bullet bullet) {
		this.bullet = bullet;
	}
}
