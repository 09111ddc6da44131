/*
 * Lets views follow a Pager; PageIndicator redraws on a page change and remeasures on a count
 * change.
 */
package com.obsatix.twgtea.PageIndicator;

/**
 * Told by a Pager when the shown page has settled on another page, and when a page is added.
 */
public interface OnPageChangeListener {

	void onPageChange(Pager pager);

	void onPageCountChange(Pager pager);
}
