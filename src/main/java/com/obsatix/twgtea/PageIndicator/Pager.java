/*
 * addPage puts pages into a holder LinearLayout created on first use and tells listeners the count
 * changed, and onMeasure widens each page to the pager's width. onTouchEvent lets the scroll view
 * move, then on release picks a target from how far the scroll moved away from currentPage and
 * scrolls smoothly to it. onScrollChanged restarts a short delay on every scroll step, and
 * scrollEnded updates currentPage only once the scroll has stayed still for that delay.
 */
package com.obsatix.twgtea.PageIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages side by side, each as wide as the pager. The first child is the horizontal LinearLayout
 * that holds them. Letting go after a drag or fling snaps to the nearest page, or to the next one
 * when the drag went past a quarter of a page; once the scroll has settled, the listeners hear of
 * a page change.
 */
public class Pager extends HorizontalScrollView {

	/**
	 * Milliseconds without scrolling that count as settled.
	 */
	private static final int SETTLE_DELAY = 100;

	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private int currentPage = 0;

	private final Runnable scrollEnded = new Runnable() {
		public void run() {
			int width = getWidth();
			if (width > 0) {
				// Rounds to the nearest page: scrollX 590 on width 400 gives 1.475, so page 1.
				int page = Math.round((float) getScrollX() / width);
				if (page != currentPage) {
					currentPage = page;
					for (OnPageChangeListener listener : listeners) {
						listener.onPageChange(Pager.this);
					}
				}
			}
		}
	};

	public Pager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	int getPageCount() {
		// Calling getPages here would create the holder, so an empty pager reports 0 without
		// creating one.
		return getChildCount() == 0 ? 0 : getPages().getChildCount();
	}

	public void addPage(View page) {
		// onMeasure sets the page's width.
		getPages().addView(page, new LinearLayout.LayoutParams(getWidth(), LayoutParams.MATCH_PARENT));
		for (OnPageChangeListener listener : listeners) {
			listener.onPageCountChange(this);
		}
	}

	private LinearLayout getPages() {
		// Created on first use. A first child declared in layout XML must be a LinearLayout,
		// because getChildAt(0) is cast.
		if (getChildCount() == 0) {
			LinearLayout pages = new LinearLayout(getContext());
			pages.setOrientation(LinearLayout.HORIZONTAL);
			addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		return (LinearLayout) getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each page is as wide as the pager.
		if (getChildCount() > 0) {
			LinearLayout pages = getPages();
			for (int i = 0; i < pages.getChildCount(); i++) {
				// The layout params change before super measures, so the pages are measured at the
				// new width in the same pass.
				pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroll view handles the drag or fling first, then the snap below starts its own
		// smooth scroll.
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		int width = getWidth();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && width > 0) {
			int page = currentPage;
			// With width 400 on page 1, scrollX 520 has moved 120, past the 100 threshold, so the
			// target is page 2; scrollX 450 has moved 50 and snaps back to page 1.
			int moved = getScrollX() - currentPage * width;
			if (moved > width / 4) {
				page++;
			} else if (moved < -width / 4) {
				page--;
			}
			// Clamped so that a drag past the first or last page snaps to that page; with no pages
			// the max gives 0.
			page = Math.max(0, Math.min(page, getPageCount() - 1));
			smoothScrollTo(page * width, 0);
		}
		return handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each step pushes the check back, so scrollEnded runs once, SETTLE_DELAY ms after the
		// last step.
		removeCallbacks(scrollEnded);
		postDelayed(scrollEnded, SETTLE_DELAY);
	}
}
