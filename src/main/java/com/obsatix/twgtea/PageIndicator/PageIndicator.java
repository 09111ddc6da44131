/*
 * setPager registers a listener on the Pager, so a page change redraws the dots and an added page
 * remeasures the row. Without a pager the count is 0 and nothing is drawn.
 */
package com.obsatix.twgtea.PageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of its Pager, in a centred row; the dot of the current page is dark.
 */
public class PageIndicator extends View {

	private Pager pager = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float spacing;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are in dp, scaled by screen density: a 3 dp radius and 12 dp for each dot.
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 12 * density;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new OnPageChangeListener() {
			public void onPageChange(Pager pager) {
				invalidate();
			}

			public void onPageCountChange(Pager pager) {
				requestLayout();
				invalidate();
			}
		});
	}

	private int getPageCount() {
		return pager == null ? 0 : pager.getPageCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wants 12 dp for each dot plus padding: 5 pages at density 2 ask for 120 px by 24 px
		// before padding, and resolveSize then fits that to the parent's spec.
		int width = (int) Math.ceil(getPageCount() * spacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(spacing) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// The row of slots is centred and each dot sits in the middle of its slot. With width 200
		// and 5 dots at 24 px spacing, left = (200 - 120) / 2 + 12 = 52.
		float left = (getWidth() - count * spacing) / 2 + spacing / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == pager.getCurrentPage() ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(left + i * spacing, y, radius, paint);
		}
	}
}
