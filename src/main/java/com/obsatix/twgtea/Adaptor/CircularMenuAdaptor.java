/*
 * Every call goes to the wrapped adapter with the position reduced modulo that adapter's current
 * count, so ids, views and view recycling all come from it unchanged.
 */
package com.obsatix.twgtea.Adaptor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Makes the home menu go round: the list is as long as an int allows and position p shows entry
 * p % n of the wrapped adapter, so the entries repeat in order as the list is scrolled down.
 */
public class CircularMenuAdaptor extends BaseAdapter {

	private ListAdapter adapter;

	public CircularMenuAdaptor(ListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// An empty wrapped adapter makes the list empty; any other count gives Integer.MAX_VALUE
		// rows.
		return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 wrapped entries, position 7 gives entry 7 % 3 = 1; the modulo needs a non-zero
		// count, which only a non-empty wrapped adapter has.
		return adapter.getItem(position % adapter.getCount());
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position % adapter.getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position % adapter.getCount(), convertView, parent);
	}
}
