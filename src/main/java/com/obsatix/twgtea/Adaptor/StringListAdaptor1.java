/*
 * Binds a list of countries, strings or addresses to rows of the string_list_detail1 layout, one
 * label per row. getView reuses a recycled row when it is given one, otherwise it inflates a new
 * one. It then sets the label from the element's runtime type: a Country's name, a String itself,
 * or an Address's title. Elements of any other type, or null, leave the label as the empty string.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Address;
import com.obsatix.twgtea.parser.Country;

import java.util.List;

public class StringListAdaptor1 extends BaseAdapter
{
	private List listData;
	Context context;
	View convertView;
	ViewGroup viewGroup;
	private int selectedPos = -1;
	int resource = 0;
	private int selectIndex=-1;
	/**
	 * The list is raw and its elements are checked by type in getView; it must stay non-null,
	 * since getCount calls size on it.
	 */
	public StringListAdaptor1(Context context,
			List listData) {
		this.listData = listData;
		this.context = context;
		selectIndex=-1;
	}	
	
	public StringListAdaptor1(Context context,
			List<Country> countrysList, int selectIndex) {
		this.listData = countrysList;
		this.context = context;
		this.selectIndex=selectIndex;
		
	}
	
	@Override
	public int getCount() {
		return listData.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.string_list_detail1, null);
	    }
	    // Fonts are reapplied to the whole row before its text is set, on fresh and recycled rows
	    // alike.
	    Utility.getChangeFont(v,context);
	     Object obj=listData.get(position);
	    String serviceString = "";
	    if(obj instanceof Country)
	    {
	    	Country country=(Country)obj;
	    	serviceString =country.getCountryName();
	    }
	    else if(obj instanceof String)
	    {
	    	serviceString =(String)obj;
	    }
	    else if(obj instanceof Address)
	    {
	    	Address address=(Address)obj;
	    	// Only the address title is shown, not the joined address lines.
	    	serviceString =address.getAddressTitle();
	    	
	    }
	    
	    
	    TextView lblString = (TextView)v.findViewById(R.id.lblString);
	    lblString.setText(serviceString);
	    
	    return v;
	}
	
}
