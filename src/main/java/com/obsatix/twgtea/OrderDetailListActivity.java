/*
 * Shows one placed order: a header with the order code and time, followed by the order's products,
 * where each row opens product detail. The Order arrives serialised in the ORDER extra.
 * loadPreviousPage must run before initUI, because initUI reads both order and products. The
 * header is a ListView header view, so list positions are one ahead of product indices.
 */
package com.obsatix.twgtea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatix.twgtea.Adaptor.OrderProductAdaptor;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.Order;
import com.obsatix.twgtea.parser.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class OrderDetailListActivity extends MainActivity{
	
	private View thisView;
	private Order order;
	private List<Product> products;
	private ListView listProduct;
	 private OrderProductAdaptor productAdaptor;
	 private PopupCallback popupCallback;
	 private LinearLayout mainTWGLayout;
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter receives this activity as its PopupCallback, so its popups report to
		// popUpCallback below.
		popupCallback = this;
		this.loadPreviousPage();
		initUI();
	}

	public void loadPreviousPage(){
		// The ORDER extra must hold an Order. products may come back null, which initUI checks
		// before using its size.
		order = (Order)this.getIntent().getExtras().getSerializable("ORDER");
		products = order.getOrderProducts();
	}
	
	public void initUI(){
		Log.d("Lumora","order.getOrderCode(): " + order.getOrderCode());
		if(products != null && products.size()>0){
			Log.d("Lumora","products.size(): " + products.size());
		}
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText("ORDER DETAILS");
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View orderlist_header = inflater.inflate(R.layout.orderlist_header, null);
	    
	    TextView lblOrderNo = (TextView) orderlist_header.findViewById(R.id.lblOrderNo);
	    TextView lblDate = (TextView) orderlist_header.findViewById(R.id.lblDate);
	    
	    inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    thisView = inflater.inflate(R.layout.product_order_list, null);
	    
	    if(thisView!=null){
	    	mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	    	mainTWGLayout.removeAllViews();
	    	mainTWGLayout.addView(thisView);
	    }
	    
	    LinearLayout layout1 = (LinearLayout) thisView.findViewById(R.id.layout1);
	    layout1.setVisibility(View.GONE);
	    
	    listProduct = (ListView) thisView.findViewById(R.id.listProduct);
	    // The header takes list position 0, so product rows start at position 1.
	    listProduct.addHeaderView(orderlist_header);
	    
	    listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* Entering Into Product Detail; position 0 is the header, which opens nothing */
				if (position == 0) {
					return;
				}
				Intent productDetailIntent = new Intent(OrderDetailListActivity.this, ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				// For example, tapping position 3 opens products.get(2), the third product.
				loadInfo.putSerializable("PRODUCT", (Serializable) products.get(position-1));
				productDetailIntent.putExtras(loadInfo);
				startActivity(productDetailIntent);
			}
		});
	    
	    // The header is styled on its own because it is not part of the thisView tree.
	    Utility.getChangeFont(orderlist_header, this);
	    Utility.getChangeFont(thisView, this);
	    
	    lblOrderNo.setText(order.getOrderCode());
		lblDate.setText(order.getOrderTime());
		
		
		// An order with null or empty products gets no adapter, so no product rows are set up.
		if(products != null && products.size()>0){
		
			 productAdaptor = new OrderProductAdaptor(this, products, imageLoader, popupCallback);
		    listProduct.setAdapter(productAdaptor);
		}
		
		
	}
	
	@Override
	public void jsonCallback(Object result, int processId, int index) {
		// Hands results to MainActivity's handling unchanged.
		super.jsonCallback(result, processId, index);
	}

	@Override
	public void popUpCallback(Object data, int isconfirm, int index) {
	}

}
