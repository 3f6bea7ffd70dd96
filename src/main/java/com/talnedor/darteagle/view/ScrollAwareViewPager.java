/*
 * Lets a sideways-scrolling child inside a page scroll before the pager turns the page. canScroll
 * answers ViewPager's question for each view, naming the child set by setChildId.
 * requestDisallowInterceptTouchEvent keeps the pager watching drags whenever that child is on its
 * pages.
 */
package com.talnedor.darteagle.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages may hold a sideways scrolling child (a HorizontalScrollView), named by
 * setChildId. A drag that starts inside that child scrolls it while it can still move that way;
 * only then does a drag turn the page. Without such a child it is a plain pager.
 */
public class ScrollAwareViewPager extends ViewPager {

	private int childId;

	public ScrollAwareViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	/** ViewPager asks this for each view under the drag, the page first, before it turns the page. */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v.getId() == childId) {
			// A drag to the right (dx > 0) shows what lies left of the scroll position.
			int scrollX = v.getScrollX();
			if (dx > 0) return scrollX > 0;
			// The furthest scroll is the content width minus the view width. Content 600 wide in a
			// 400-wide view can scroll up to 200, so at scrollX 200 a leftward drag goes to the
			// pager.
			return scrollX < ((ViewGroup) v).getChildAt(0).getWidth() - v.getWidth();
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	/**
	 * The child claims a drag with this as soon as it moves past its own touch slop, which is
	 * smaller than the pager's, so the pager would never see the drag again. With the child on its
	 * pages the pager keeps watching instead: canScroll leaves the drag to the child while the
	 * child can move that way.
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		if (findViewById(childId) == null) super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
