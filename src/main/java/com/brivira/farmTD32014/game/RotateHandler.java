/*
 * Swings the owner's hint image back and forth on the Handler's thread. Message 0 hands off to the
 * owner's startHintRotation. Message 3 moves the owner's hintStep one degree toward the current
 * bound, draws the hint image rotated by that many degrees into the hint view, and queues itself
 * again. hintStep and hintStepRising live on the owner and carry the swing from one message to the
 * next; any other what value is ignored.
 */
package com.brivira.farmTD32014.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 旋转动画处理器
 */
final class RotateHandler extends Handler {
	   final TNTnew owner;

	   RotateHandler(TNTnew activity) {
		      this.owner = activity;
		   }

	   @Override
	   public final void handleMessage(Message message) {
		      ImageView view;
		      BitmapDrawable drawable;
		      Bitmap bitmap;
		      Canvas canvas;
		      BitmapDrawable rotated;
		      switch(message.what) {
		      default:
		         break;
		      case 0:
		         this.owner.startHintRotation();
		         break;
		      case 3:
		         // 图片在 -5 到 5 度之间来回摆动
		         if(this.owner.hintStepRising) {
		            // At a bound only the direction flips and the step stays put for one tick, so
		            // rising from 4 gives 5, 5, then 4.
		            if(this.owner.hintStep < 5) {
		               ++this.owner.hintStep;
		            } else {
		               this.owner.hintStepRising = false;
		            }
		         } else if(this.owner.hintStep > -5) {
		            --this.owner.hintStep;
		         } else {
		            this.owner.hintStepRising = true;
		         }

		         view = (ImageView)this.owner.findViewById(this.owner.hintViewId);
		         drawable = this.owner.loadDrawable(this.owner.hintImageId);
		         bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
		         canvas = new Canvas(bitmap);
		         // The rotation pivots on the centre of a bitmap exactly the drawable's size, so
		         // the rotated corners are clipped.
		         canvas.rotate(this.owner.hintStep, drawable.getIntrinsicWidth() / 2.0F, drawable.getIntrinsicHeight() / 2.0F);
		         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		         drawable.draw(canvas);
		         rotated = TNTnew.toBitmapDrawable(bitmap);
		         if(view != null && rotated != null) {
		            view.setBackgroundDrawable(rotated);
		         }

		         // This re-posts itself every 50 ms, so the swing repeats for as long as message 3
		         // stays in the queue.
		         this.sendEmptyMessageDelayed(3, 50L);
		      }

		   }
}
