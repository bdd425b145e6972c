/*
 * Runnable PayManager posts on a cancelled payment; shows a short toast on its activity.
 */
package com.brivira.farmTD32014.game;

import android.widget.Toast;

final class PayCancelToast implements Runnable {
	final PayManager owner;
	
	PayCancelToast(PayManager owner) { this.owner = owner; }
	
	@Override
	public final void run() {
		Toast.makeText(owner.activity, "支付取消", Toast.LENGTH_SHORT).show();
	}
}
