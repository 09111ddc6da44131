/*
 * Debounces scroll changes: each onScrollChanged stores the newest position and reposts one
 * delayed Runnable, which reports the stored values to the listener only when it finally runs.
 */
package com.obsatix.twgtea.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obsatix.twgtea.Interface.ScrollViewListener;

/**
 * A ScrollView that tells its listener when a scroll has settled: the call comes once the
 * position has not changed for SETTLE_DELAY ms, after a drag as well as after a fling.
 */
public class ObservableScrollView1 extends ScrollView {

	/**
	 * In milliseconds; scroll steps that come closer than 100 ms apart keep pushing the report
	 * back, so it arrives only after the view has stopped moving.
	 */
	private static final int SETTLE_DELAY = 100;

	private ScrollViewListener scrollViewListener = null;
	/**
	 * Position from the latest onScrollChanged; scrollEnded reads these when it fires, so the
	 * listener gets the final position and the one just before it.
	 */
	private int x, y, oldx, oldy;

	private final Runnable scrollEnded = new Runnable() {
		public void run() {
			// The listener is read when the report fires, so clearing it during a scroll drops the
			// pending report.
			if (scrollViewListener != null) {
				scrollViewListener.onScrollEnded(ObservableScrollView1.this, x, y, oldx, oldy);
			}
		}
	};

	public ObservableScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		this.x = x;
		this.y = y;
		this.oldx = oldx;
		this.oldy = oldy;
		// Every change moves the check on, so it runs only once the scroll has stopped.
		removeCallbacks(scrollEnded);
		postDelayed(scrollEnded, SETTLE_DELAY);
	}
}
