/*
 * Runnable PayManager posts to its handler after a successful payment, showing a short toast on
 * its activity.
 */
package com.brivira.farmTD32014.game;

import android.widget.Toast;

// 支付成功时的提示
final class PaySuccessToast implements Runnable {
	final PayManager owner;
	
	PaySuccessToast(PayManager owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		Toast.makeText(owner.activity, "支付成功", Toast.LENGTH_SHORT).show();
	}
}
