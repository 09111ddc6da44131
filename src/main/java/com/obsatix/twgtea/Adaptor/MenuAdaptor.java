/*
 * Lists menu entries, one row per Menu, and puts each entry's title into the row label. Two
 * constructors exist: one stores -1 as the selected index, and the other stores the index the
 * caller gives. Rows are recycled when possible, and the font change is applied before the title
 * is set.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Menu;

import java.util.List;

public class MenuAdaptor extends BaseAdapter{
	 View convertView;
	 ViewGroup viewGroup;
	 private int selectedPos = -1;// init value for not-selected
	 int resource=0;
	 /**
	  * Set by the constructors: -1 from the two-argument one, the caller's value from the
	  * three-argument one.
	  */
	 private int selectIndex=-1;
	 Context context; 
	 private List<Menu> menus;
	public MenuAdaptor(Context contexts,List<Menu> menu) {
		this.menus  = menu;
		this.context = contexts;
		// Keeps -1 even though the field already starts at -1.
		selectIndex = -1;
	}
	
	public MenuAdaptor(Context contexts,List<Menu> menu, int selectedpos) {
		this.menus  = menu;
		this.context = contexts;
		this.selectIndex = selectedpos;
	}
	
	@Override
	public int getCount() {
		return menus.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	  
			View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        		
			row = inflater.inflate(R.layout.menu_list_detail, null);
		}
		
		Utility.getChangeFont(row, context);
		
		Menu menuTitle = menus.get(position);
		// Null menu entries leave the recycled or inflated row's label as it was.
		if(menuTitle!=null){
			TextView lblMenuTitle = (TextView) row.findViewById(R.id.lblMenuTitle);
			ImageView imgNew = (ImageView) row.findViewById(R.id.imgNew);
			
			lblMenuTitle.setText(menuTitle.getMenuTitle());
		}
		
		return row;
	}
}
