/*
 * Combines paging with section headers: getView is final, takes the row from getRowView and then
 * tells bindSectionHeader whether that row starts its section. Paging is driven by onScroll, which
 * ProgressiveListView forwards to this adapter. The package fields mayHaveMorePages and listView
 * are shared with that list, which reads the flag and sets the back-pointer in its setAdapter.
 */
package com.obsatix.twgtea.Custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * An adapter whose rows come in pages. page counts the pages moved on by nextPage since
 * resetPage. While more pages may follow (notifyMayHaveMorePages), scrolling the list to its end
 * asks the subclass for page + 1 once; the next notifyMayHaveMorePages allows the next request.
 * The list it is set on (ProgressiveListView) shows its loading row meanwhile.
 */
public abstract class ProgressiveListAdapter extends BaseAdapter implements SectionIndexer, OnScrollListener {

	/**
	 * Moved only by resetPage and nextPage; onScroll never changes it.
	 */
	private int page = 0;
	// Whether more pages may follow and none has been asked for yet.
	boolean mayHaveMorePages = false;
	// The list this adapter is set on, or null.
	ProgressiveListView listView = null;

	/**
	 * Only the counter goes back to 0; the rows and the pages flag stay as they are.
	 */
	public void resetPage() {
		page = 0;
	}

	public void nextPage() {
		page++;
	}

	/**
	 * Also adds the list's loading row; the list ignores the call while that row is already shown.
	 */
	public void notifyMayHaveMorePages() {
		mayHaveMorePages = true;
		if (listView != null) {
			listView.mayHaveMorePages();
		}
	}

	/**
	 * Also removes the loading row, and onScroll stops asking for pages until the next
	 * notifyMayHaveMorePages.
	 */
	public void notifyNoMorePages() {
		mayHaveMorePages = false;
		if (listView != null) {
			listView.noMorePages();
		}
	}

	/**
	 * Loads the given page, then calls notifyMayHaveMorePages or notifyNoMorePages.
	 */
	protected abstract void onNextPageRequested(int page);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getRowView(position, convertView, parent);
		// A row starts its section when it is the first position of its own section; e.g. if
		// section 2 begins at 5, row 5 gets true and rows 6 and 7 get false.
		bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
		return view;
	}

	public abstract View getRowView(int position, View convertView, ViewGroup parent);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract void configurePinnedHeader(View header, int position, int alpha);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The counts include the list's header and loading rows, so this is the end of the list.
		if (mayHaveMorePages && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Off before the request, so one request goes out per page.
			mayHaveMorePages = false;
			// page is not moved here; unless the subclass calls nextPage after loading, the same
			// page number is asked for again next time.
			onNextPageRequested(page + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
