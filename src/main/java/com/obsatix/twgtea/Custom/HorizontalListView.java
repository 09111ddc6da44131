/*
 * Every adapter row is built at once as a child of this view, measured at its natural width and
 * placed left to right. Sideways motion scrolls this view's content rather than moving children,
 * so child bounds stay in content coordinates. A GestureDetector fed from dispatchTouchEvent moves
 * the content directly on drags and hands flings to a Scroller that computeScroll advances each
 * frame. Both are clamped to getMaxScrollX, which uses the width onMeasure stores.
 */
package com.obsatix.twgtea.Custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal list. One view per adapter row is laid out side by side, so child i is adapter
 * position i. It is dragged and flung sideways, and a single tap on a row calls the item click
 * listener with that row's adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Sum of the children's measured widths, padding excluded.
	 */
	private int contentWidth = 0;

	/**
	 * Any change to the adapter rebuilds every child from scratch.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			addRows();
		}

		@Override
		public void onInvalidated() {
			addRows();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event keeps the detector receiving the move and up
				// events; a new touch also stops a running fling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A sideways drag belongs to this list, not to the vertical scroll view around it.
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the old x minus the new x, so dragging left gives a positive value
				// and raises scrollX. With scrollX 100, distanceX 50 and a limit of 120 the result
				// is 120.
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, getMaxScrollX())), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling, with negative velocityX, must
				// raise scrollX.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScrollX(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap to content coordinates, where the children are laid out: a tap
				// at x 30 with scrollX 200 checks x 230.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Stops the old adapter's changes from rebuilding this list.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		scrollTo(0, 0);
		addRows();
	}

	@Override
	public View getSelectedView() {
		// Rows are not selectable.
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Rows are not selectable.
	}

	// One child per adapter row, in adapter order.
	private void addRows() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convertView is passed, so every rebuild creates all views anew.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// Adding in layout avoids a layout request per child; the single requestLayout
				// below covers them all. Index -1 appends.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is used exactly. MATCH_PARENT and WRAP_CONTENT both become
			// unspecified, so such a row takes its natural width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), params.height);
			child.measure(childWidthSpec, childHeightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		contentWidth = width;
		// Three rows of 100 px with 10 px padding on each side ask for 320 px, which resolveSize
		// keeps unless the spec is exact or allows less.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childLeft = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// Fewer or narrower rows than before may leave the list scrolled past its end.
		if (getScrollX() > getMaxScrollX()) {
			scrollTo(getMaxScrollX(), 0);
		}
	}

	private int getMaxScrollX() {
		// With contentWidth 300, padding of 10 on each side and a width of 200, the limit is 120;
		// content narrower than the view gives 0.
		return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The rows get the events too; the gesture detector sees every one of them.
		boolean handled = super.dispatchTouchEvent(ev);
		// The result is true when either the children or the detector consumed the event.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Called while drawing; each step moves to the scroller's current x and asks for
			// another frame until the fling ends.
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}
}
