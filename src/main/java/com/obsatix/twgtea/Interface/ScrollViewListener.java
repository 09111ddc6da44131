/*
 * Declares a callback that receives a ScrollView with its new and old scroll offsets.
 */
package com.obsatix.twgtea.Interface;

import android.widget.ScrollView;

public interface ScrollViewListener {
	void onScrollEnded(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
