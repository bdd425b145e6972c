/*
 * Horizontal scroll view that holds scroll state for a ScrollTask: a step of 100, an offset, a
 * position starting at 0 and an optional ScrollListener, all package-private. setOnTouchListener
 * only forwards to the parent class.
 */
package com.brivira.farmTD32014.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class JallatroScrollViewCustom extends HorizontalScrollView {

	ScrollListener scrollListener;

	int scrollStep = 100;

	int scrollOffset;

	int scrollPosition = 0;// 初始位置

	public JallatroScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {

		super.setOnTouchListener(l);
	}

	/**
	 * Built during construction with a reference to this view, so one task belongs to each scroll
	 * view.
	 */
	Runnable scrollTask = new ScrollTask(this);

}
