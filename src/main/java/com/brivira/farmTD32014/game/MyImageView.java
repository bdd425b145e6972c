/*
 * Swings its drawable back and forth: onDraw, which replaces ImageView's own drawing, steps an
 * angle one degree toward 10 or -10 each frame and draws the image at intrinsic size from the
 * top-left, rotated about its center.
 */
package com.brivira.farmTD32014.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView{
	
	private int angle = 0;
	private boolean increasing = true;
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = this.getDrawable(); //要摆动的图片
        if( d != null ){            
            if ( increasing  ) {  //在-10到10之间来回摆动
                // At either end a frame only flips direction without stepping, so 10 and -10 are
                // each drawn on two frames in a row.
                if (angle< 10){
                    angle+=1;
                }
                else
                {
                	increasing = false;
                }
            }
            else if(angle>-10)
            {
            	angle-=1;
            }
            else
            {
            	increasing = true;
            }
    
        canvas.save();//必须要保存画布的状态
        canvas.rotate(angle, d.getIntrinsicWidth()/2.0f, d.getIntrinsicHeight()/2.0f);//角度，及中心的x,y坐标
        // Bounds at intrinsic size, ignoring scaleType, so the rotation pivot matches the drawn
        // image's center.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        canvas.restore();//用完后就应该恢复Canvas的状态，不然就无法再画出其它内容。
        }
        // Invalidating on every draw keeps the swing animating continuously, even without an
        // image.
        super.invalidate();
	}
}
