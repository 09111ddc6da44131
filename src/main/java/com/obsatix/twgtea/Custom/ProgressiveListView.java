/*
 * Wraps ListView so one internal scroll listener passes each event first to the adapter and then
 * to an outside listener. setAdapter links a ProgressiveListAdapter back to this list and matches
 * the loading footer to the adapter's flag; from then on the adapter calls mayHaveMorePages and
 * noMorePages, which use loadingViewShown so the footer is added or removed at most once each.
 */
package com.obsatix.twgtea.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of a ProgressiveListAdapter. While the adapter may have more pages, the loading view
 * is shown as the last row. Scroll events go to the adapter, which asks for the next page at the
 * end of the list, and to the listener set with setOnScrollListener.
 */
public class ProgressiveListView extends ListView {

	private View loadingView = null;
	/**
	 * Tracks whether loadingView is currently a footer, so repeated calls neither add it twice nor
	 * remove it when absent.
	 */
	private boolean loadingViewShown = false;
	private ProgressiveListAdapter adapter = null;
	private OnScrollListener onScrollListener = null;

	public ProgressiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed on the superclass directly because the override of setOnScrollListener below
		// only stores the outside listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) {
					adapter.onScrollStateChanged(view, scrollState);
				}
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * Must be set before the adapter reports more pages; if it is null at that moment, no footer
	 * is added until the next mayHaveMorePages call.
	 */
	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The previous adapter is unlinked so its notify calls no longer touch this list's
			// footer.
			this.adapter.listView = null;
		}
		// Any other adapter type is still shown by the superclass, but with no paging, no
		// forwarded scroll events and no footer handling.
		this.adapter = adapter instanceof ProgressiveListAdapter ? (ProgressiveListAdapter) adapter : null;
		super.setAdapter(adapter);
		if (this.adapter != null) {
			this.adapter.listView = this;
			// Syncs the footer with whatever the adapter reported before it was attached, e.g. a
			// first page loaded before setAdapter.
			if (this.adapter.mayHaveMorePages) {
				mayHaveMorePages();
			} else {
				noMorePages();
			}
		}
	}

	/**
	 * Kept beside the adapter's own scroll handling, which would otherwise be unhooked.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	void mayHaveMorePages() {
		if (loadingView != null && !loadingViewShown) {
			// Added as a row that is not selectable, with no data object behind it.
			addFooterView(loadingView, null, false);
			loadingViewShown = true;
		}
	}

	void noMorePages() {
		if (loadingViewShown) {
			removeFooterView(loadingView);
			loadingViewShown = false;
		}
	}
}
