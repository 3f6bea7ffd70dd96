package com.talnedor.darteagle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ScrollAwareViewPager extends ViewPager {

	private int childId;

	public ScrollAwareViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}
}
