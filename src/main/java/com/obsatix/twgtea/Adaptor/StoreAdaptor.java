/*
 * Fills store_list_detail rows with each Store's name and address. When the search ID is 2 and a
 * current location was supplied, a row also shows the distance from that location to the store's
 * coordinate, in metres below 1000 and in kilometres from 1000 up. Otherwise the distance area and
 * divider are hidden.
 */
package com.obsatix.twgtea.Adaptor;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatix.twgtea.R;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Store;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class StoreAdaptor extends BaseAdapter
{
    View convertView;
    ViewGroup viewGroup;
    int resource = 0;
    Context context;
    /**
     * Only the value 2 turns on distance display; any other value hides it.
     */
    private int searchID;
    private List<Store> stores;
    private ImageLoader imageLoader;
    /**
     * May be null; then no row shows a distance.
     */
    private Location current_location;
    private DisplayImageOptions options;

    public StoreAdaptor(Context context, List<Store> stores, ImageLoader imageLoader,
                        Location current_location, int searchID) {
        this.stores = stores;
        this.context = context;
        this.searchID=searchID;
        this.imageLoader = imageLoader;
        this.current_location = current_location;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .build();
    }

    @Override
    public int getCount() {
        // The list must not be null; unlike a null-checked count, this one would throw.
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.store_list_detail, null);
        }

        Utility.getChangeFont(view, context);
        TextView lblDistance = (TextView) view.findViewById(R.id.lblDistance);
        TextView lblKM = (TextView) view.findViewById(R.id.lblKM);
        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);

        TextView lblAddress = (TextView) view.findViewById(R.id.lblAddress);

        View divider = view.findViewById(R.id.view);
        RelativeLayout distanceLayout = (RelativeLayout) view.findViewById(R.id.layout1);

        Store store = stores.get(position);

        if (store != null) {
            lblTitle.setText(store.getStoreName());
            lblAddress.setText(store.getStoreAddress());
            // getDistance can still hide the number, unit and divider when the coordinate cannot
            // be used, even though the layout is shown here.
            if(current_location!=null && searchID==2) {
                getDistance(store, lblDistance, lblKM, divider);
                distanceLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            else{
                distanceLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
        return view;
    }


    public void getDistance(Store store, TextView lblDistance, TextView lblKM, View divider)
    {
        // coordinate is stored as "longitude,latitude"; one with no comma or a part that is not a
        // number counts as 0, 0
        double lng = 0, lat = 0;
        try {
            // Without a comma the index is -1 and substring throws; a null coordinate throws too.
            // Both are caught, so the values stay 0.
            int index = store.getCoordinate().indexOf(",");
            lng = Double.parseDouble(store.getCoordinate().substring(0, index));
            lat = Double.parseDouble(store.getCoordinate().substring(index+1, store.getCoordinate().length()));
        } catch (RuntimeException e) {
        }

        // A value of exactly 0 in either part counts as missing, so such a store shows no
        // distance.
        if (store != null && lng != 0 && lat != 0 && current_location != null) {
            String dist = "";
            try {
                Location locationA = new Location("CurrentLocation");
                locationA.setLatitude(current_location.getLatitude());
                locationA.setLongitude(current_location.getLongitude());
                Location locationB = new Location("Entity");
                locationB.setLatitude(lat);
                locationB.setLongitude(lng);
                // distanceTo returns metres along the earth's surface.
                float distance = locationA.distanceTo(locationB);

                // For example, 1534 m shows "1.5" with "KM", and 640.4 m rounds to "640" with "M".
                if (distance >= 1000) {
                    float distfloat = distance / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    dist = decimalFormat.format(distfloat);
                    lblDistance.setText("" + dist);
                    lblKM.setText("KM");
                } else {
                    dist = String.valueOf(Math.round(distance));
                    lblDistance.setText("" + dist);
                    lblKM.setText("M");
                }

            } catch (Exception e) {

            }
            // Labels are shown whenever the coordinate parsed to non-zero values.
            lblDistance.setVisibility(View.VISIBLE);
            lblKM.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            lblDistance.setVisibility(View.GONE);
            lblKM.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
