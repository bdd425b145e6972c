/*
 * Waits for an animation to end, then 100 ms later posts a message to the owner's uiHandler whose
 * bundle holds key 207, an empty text and viz 0; start and repeat events do nothing.
 */
package com.brivira.farmTD32014.game;

import android.os.Bundle;
import android.os.Message;
import android.view.animation.Animation;

/**
 * 动画结束通知器
 */
final class AnimEndNotifier implements Animation.AnimationListener {
	   final TNTnew owner;

	   AnimEndNotifier(TNTnew activity) {
		      this.owner = activity;
		   }

	   // 动画结束后延迟 100 毫秒向界面处理器发送消息
	   @Override
	   public void onAnimationEnd(Animation animation) {
		      // Obtaining the message from uiHandler makes that handler its target, which
		      // sendMessageDelayed relies on.
		      Message message = this.owner.uiHandler.obtainMessage();
		      Bundle bundle = new Bundle();
		      bundle.putInt("key", 207);
		      bundle.putString("text", "");
		      bundle.putInt("viz", 0);
		      message.setData(bundle);
		      this.owner.uiHandler.sendMessageDelayed(message, 100L);
		   }

	   @Override
	   public void onAnimationRepeat(Animation animation) {
	   }

	   @Override
	   public void onAnimationStart(Animation animation) {
	   }
}
