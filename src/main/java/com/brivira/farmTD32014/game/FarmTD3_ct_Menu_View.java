/*
 * Declares a View with only the layout constructor, adding no drawing or input.
 */
package com.brivira.farmTD32014.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FarmTD3_ct_Menu_View extends View{

	public FarmTD3_ct_Menu_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
