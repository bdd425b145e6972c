/*
 * Runnable PayManager posts on a failed payment; shows a short toast on its activity.
 */
package com.brivira.farmTD32014.game;

import android.widget.Toast;

final class PayFailToast implements Runnable {
	final PayManager owner;
	
	PayFailToast(PayManager owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		Toast.makeText(owner.activity, "支付失败", Toast.LENGTH_SHORT).show();
	}
}
