/*
 * Shows one trends-and-news item handed over in the launching intent: its headline and article, a
 * pager with one page per image URL, a horizontal list of related products, and a share button.
 * onCreate reads the item before initUI builds every view from it, and it sets popupCallback first
 * because the share dialog receives that callback. The inherited menu and back-to-top control
 * follow the scroll view's position through onScrollEnded. Static helpers turn a YouTube page URL
 * into a playable stream URL taken from the video feed's XML, and VideoAsyncTask runs that lookup
 * off the main thread before loading a VideoView.
 */
package com.obsatix.twgtea;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obsatix.twgtea.Adaptor.HorizontalListViewProductAdaptor;
import com.obsatix.twgtea.Constant.APIConstant;
import com.obsatix.twgtea.Custom.HorizontalListView;
import com.obsatix.twgtea.Custom.ObservableScrollView1;
import com.obsatix.twgtea.Interface.PopupCallback;
import com.obsatix.twgtea.Interface.ScrollViewListener;
import com.obsatix.twgtea.PageIndicator.PageIndicator;
import com.obsatix.twgtea.PageIndicator.Pager;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.NewAndTrends;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.ShareInfo;
import com.obsatix.twgteaDialog.DialogShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrendsAndNewsDetailActivity extends MainActivity implements  ScrollViewListener{
	private LinearLayout mainTWGLayout;
	private View thisView;
	private NewAndTrends newsAndTrends;
	private PageIndicator indicator;
	private Pager scroller;
	private LinearLayout relatedProductLayout;
	private ObservableScrollView1 scrollViewer; 
	private HorizontalListView varietyListLayout;
	/**
	 * ImageLoader.getInstance returns one process-wide loader, so the cache clearing in onStop and
	 * onDestroy affects every screen that uses it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private DisplayImageOptions options;
	/**
	 * Kept so a second tap on share does not open another dialog while one is showing.
	 */
	private DialogShare shareDialog;
	private PopupCallback  popupCallback;
	private VideoView videoView;
	/**
	 * Written by VideoAsyncTask on its background thread and read in its onPostExecute.
	 */
	private String videoUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		popupCallback = this;
		loadFromPreviousPage();
		initUI();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}
	
	public void loadFromPreviousPage() {

		// Requires the intent to carry extras holding a NewAndTrends under "NEW AND TRENDS", as
		// TrendsAndNewActivity supplies. Without extras, getExtras returns null and this line
		// throws; a missing key leaves newsAndTrends null, so initUI fails.
		newsAndTrends = (NewAndTrends) getIntent().getExtras().getSerializable(
				"NEW AND TRENDS");
	}
	
	public void initUI(){
		TextView lblPageTitle = (TextView) findViewById(R.id.lblTitle);
		lblPageTitle.setText("Trends & News".toUpperCase());
		
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        thisView = inflater.inflate(R.layout.news_trends_detail, null);
        RelativeLayout layout = (RelativeLayout) thisView.findViewById(R.id.imageLayout);
        if(thisView!=null){
	        mainTWGLayout = (LinearLayout) findViewById(R.id.mainTWGLayout);
	        // Clearing first leaves the container holding only this screen's layout.
	        mainTWGLayout.removeAllViews();
	        mainTWGLayout.addView(thisView);
        }

        scrollViewer = (ObservableScrollView1) thisView
				.findViewById(R.id.scrollViewer);
		scrollViewer.setScrollViewListener(this);
		// The inherited back-to-top control jumps the scroll view to its top.
		bgBacktoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scrollViewer.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		varietyListLayout = (HorizontalListView) thisView.findViewById(R.id.varietyListLayout);
        Utility.getChangeFont(thisView, this);
        scroller = (Pager) thisView.findViewById(R.id.scrollView);
        indicator = (PageIndicator) thisView.findViewById(R.id.indicator);
        indicator.setPager(scroller);
         
        TextView lblTitle = (TextView) thisView.findViewById(R.id.lblTitle);
        TextView lblDescription = (TextView) thisView.findViewById(R.id.lblDescription);
        relatedProductLayout = (LinearLayout) thisView.findViewById(R.id.layoutRelatedProduct);
        lblTitle.setText(newsAndTrends.getHeadline());
        lblDescription.setText(newsAndTrends.getArticle());
        Button btnShare = (Button) findViewById(R.id.btnShareInfo);
		btnShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.share));
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first image URL is passed in both image positions, or null in both when the
				// item has no images.
				ShareInfo shareInfo = new ShareInfo(201,
						newsAndTrends.getImageUrls()!=null && newsAndTrends.getImageUrls().size()>0?newsAndTrends.getImageUrls().get(0):null,
						newsAndTrends.getImageUrls()!=null && newsAndTrends.getImageUrls().size()>0?newsAndTrends.getImageUrls().get(0):null,
						newsAndTrends.getHeadline(),
						newsAndTrends
								.getArticle());

				// A new dialog is built only when none exists or the previous one has been
				// dismissed, so repeated taps do not stack dialogs.
				if (shareDialog == null || !shareDialog.isShowing()) {
					List<String> shareStrings = new ArrayList<String>();
					shareStrings.add(getResources().getString(
							R.string.share_facebook));
					shareStrings
							.add(getResources().getString(R.string.share_twitter));
					shareStrings
							.add(getResources().getString(R.string.share_email));
					shareStrings.add(getResources()
							.getString(R.string.cancel));
					shareDialog = new DialogShare(TrendsAndNewsDetailActivity.this,
							APIConstant.POPUP_SHARE, popupCallback,
							shareInfo, shareStrings);
					shareDialog.show();
				}
			}
		});
		// Related products appear only when the list is non-null and non-empty; otherwise the
		// whole section is hidden.
		if(newsAndTrends.getProducts()!=null && newsAndTrends.getProducts().size()>0){
			HorizontalListViewProductAdaptor  moreAdaptor = new HorizontalListViewProductAdaptor(TrendsAndNewsDetailActivity.this, newsAndTrends.getProducts(),imageLoader);
			varietyListLayout.setAdapter(moreAdaptor);
			varietyListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent contactusIntent = new Intent(TrendsAndNewsDetailActivity.this,ProductDetailActivity.class);
					Bundle loadInfo = new Bundle();
					// The tapped product travels under "PRODUCT" to ProductDetailActivity; the
					// cast throws ClassCastException if it is not Serializable.
					loadInfo.putSerializable("PRODUCT", (Serializable)newsAndTrends.getProducts().get(position));
					contactusIntent.putExtras(loadInfo);
					startActivity(contactusIntent);
				}
			});
			relatedProductLayout.setVisibility(View.VISIBLE);
		}
		else
			relatedProductLayout.setVisibility(View.GONE);
		// One pager page per image URL
		if(newsAndTrends.getImageUrls()!=null && newsAndTrends.getImageUrls().size()>0){
			for(int i=0;i<newsAndTrends.getImageUrls().size();i++){
				String imageUrl = newsAndTrends.getImageUrls().get(i);
		        LayoutInflater pageInflater = (LayoutInflater) getApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				View pageView = pageInflater.inflate(R.layout.news_trends_pager_detail, null);
				final ImageView imgPhoto = (ImageView) pageView.findViewById(R.id.imgPhoto);
				final ImageView videoIcon = (ImageView) pageView.findViewById(R.id.videoIcon);
				// The photo starts hidden and blank while the rotating spinner shows, until a load
				// succeeds.
				imgPhoto.setVisibility(View.INVISIBLE);
				imgPhoto.setImageBitmap(null);
				imgPhoto.setImageResource(0);
				imgPhoto.setBackgroundResource(0);
				final ImageView imgLoading = (ImageView) pageView.findViewById(R.id.imgLoading);
				final RelativeLayout loadingLayout = (RelativeLayout) pageView.findViewById(R.id.loadingLayout);
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
				imgLoading.startAnimation(rotation);
				TextView lblImageUrl = (TextView) pageView.findViewById(R.id.lblImageUrl);
				lblImageUrl.setText(imageUrl);
				// Only URLs ending exactly in .png or .jpg are requested, so a page for "a.jpeg"
				// or "a.PNG" keeps its spinner and shows no image.
				if(lblImageUrl.getText().toString().endsWith(".png") || 
						lblImageUrl.getText().toString().endsWith(".jpg")){
					videoIcon.setVisibility(View.GONE);
					imageLoader.displayImage(lblImageUrl.getText().toString(),imgPhoto,options,new SimpleImageLoadingListener() {
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					    	// The spinner is removed whether or not a bitmap arrived; the photo is
					    	// shown only for a real bitmap.
					    	if(loadedImage!=null){
					    		loadingLayout.setVisibility(View.GONE);
								imgPhoto.setVisibility(View.VISIBLE);
					    	}
					    	else
					    		loadingLayout.setVisibility(View.GONE);
					    }
					});
				}
				// A non-empty video link puts the video icon on every page, overriding the GONE
				// set above for images, and makes both the photo and the icon open the link.
				if(newsAndTrends.getYoutubeLink()!=null && !newsAndTrends.getYoutubeLink().equals("")){
					videoIcon.setVisibility(View.VISIBLE);
					imgPhoto.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				String url = newsAndTrends.getYoutubeLink().startsWith("http")?newsAndTrends.getYoutubeLink():"http://"+ newsAndTrends.getYoutubeLink();
		    				Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
		    			}
					});
					videoIcon.setOnClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    				String url = newsAndTrends.getYoutubeLink().startsWith("http")?newsAndTrends.getYoutubeLink():"http://"+ newsAndTrends.getYoutubeLink();
		    				Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
		    			}
					});
				}
				else
					videoIcon.setVisibility(View.GONE);
				// Pages are appended in the order of getImageUrls.
				scroller.addPage(pageView);
			}
		}
	}
	@Override
	public void jsonCallback(Object data, int processID, int index) {
		super.jsonCallback(data, processID, index);
	}
	

	 /**
	  * Blocks on a network request and an XML parse, so it must run off the main thread, as
	  * VideoAsyncTask does. Any exception along the way, including a failed download or parse,
	  * returns the input URL unchanged.
	  */
	 public static String getUrlVideoRTSP(String urlYoutube) {
	  String s = urlYoutube;
	  try {
	   String gdy = "http://gdata.youtube.com/feeds/api/videos/";
	   DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	   // Refuse DOCTYPE declarations where the parser supports it
	   try {
	    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	   } catch (Exception ignored) {
	   }
	   dbf.setExpandEntityReferences(false);
	   DocumentBuilder documentBuilder = dbf.newDocumentBuilder();

	   String id = extractYoutubeId(urlYoutube);
	   URL url = new URL(gdy + id);
	   HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	   Document doc = documentBuilder.parse(urlConnection.getInputStream());
	   Element el = doc.getDocumentElement();
	   // Each media:content element is one candidate stream; its attributes are copied into a map
	   // so they can be looked up by name.
	   NodeList list = el.getElementsByTagName("media:content");
	   String cursor = urlYoutube;
	   for (int i = 0; i < list.getLength(); i++) {
	    Node node = list.item(i);
	    if (node != null) {
	     NamedNodeMap nodeMap = node.getAttributes();
	     HashMap<String, String> maps = new HashMap<String, String>();
	     for (int j = 0; j < nodeMap.getLength(); j++) {
	      Attr att = (Attr) nodeMap.item(j);
	      maps.put(att.getName(), att.getValue());
	     }
	     // An element with yt:format moves the cursor to its url when it has one, and format "1"
	     // returns at once. Format 5 with url A followed by format 1 with url B gives B; format 5
	     // with url A followed by format 6 without a url gives A. When no element qualifies, the
	     // input URL comes back.
	     if (maps.containsKey("yt:format")) {
	      String f = maps.get("yt:format");
	      if (maps.containsKey("url")) {
	       cursor = maps.get("url");
	      }
	      if (f.equals("1")) {
	       return cursor;
	      }
	     }

	    }
	   }
	   s = cursor;
	  } catch (Exception e) {
	   Log.e("Get Url Video Exception", e.toString());
	   s = urlYoutube;
	  }
	  return s;

	 }

	 /**
	  * Takes the value of the v query parameter, so "...watch?v=abc&t=10" gives "abc", and a later
	  * v overrides an earlier one. Without a query, a URL containing "embed" yields its last path
	  * segment, so "/embed/abc" gives "abc"; anything else gives null. Exceptions, such as a
	  * malformed URL or a bare "v" with no "=", are logged and the id found so far, possibly null,
	  * is returned.
	  */
	 protected static String extractYoutubeId(String url)
	   throws MalformedURLException {
	  String id = null;
	  try {
	   String query = new URL(url).getQuery();
	   if (query != null) {
	    String[] param = query.split("&");
	    for (String row : param) {
	     String[] param1 = row.split("=");
	     if (param1[0].equals("v")) {
	      id = param1[1];
	     }
	    }
	   } else {
	    if (url.contains("embed")) {
	     id = url.substring(url.lastIndexOf("/") + 1);
	    }
	   }
	  } catch (Exception e) {
	   Log.e("Exception", e.toString());
	  }
	  return id;
	 }

	 /**
	  * Resolves a video link to a stream URL in the background, then sets it on the given
	  * VideoView with a MediaController on the UI thread. It passes the result through the
	  * activity's videoUrl field rather than as a return value.
	  */
	 private class VideoAsyncTask extends AsyncTask<Void, Void, Void> {
	  VideoView videoView;
	  Context context;
	  private String url;

	  public VideoAsyncTask(Context context, VideoView videoView, String url) {
	   this.videoView = videoView;
	   this.context = context;
	   this.url = url;
	  }

	  @Override
	  protected void onPreExecute() {
	   super.onPreExecute();

	  }

	  @Override
	  protected Void doInBackground(Void... params) {
		   try {
			   	url = url.startsWith("http")?url:"http://"+url;
		    	videoUrl = getUrlVideoRTSP(url);
		    	Log.e("Video url for playing", videoUrl);
		    } catch (Exception e) {
		     Log.e("Login Soap in Exception", e.toString());
		    }
	   return null;
	  }

	  @Override
	  protected void onPostExecute(Void result) {
	   super.onPostExecute(result);
	   videoView.setVideoURI(Uri.parse(videoUrl));
	   MediaController mc = new MediaController(TrendsAndNewsDetailActivity.this);
	   videoView.setMediaController(mc);
	   videoView.requestFocus();
	   mc.show();
	  }

	 }
	/**
	 * Builds or reuses one related-product row: a null view is inflated, and a recycled one is
	 * refilled. product.getImage() must be non-null; an empty string skips loading and leaves the
	 * progress bar as it is.
	 */
	public View getViewRelatedProduct(int position, View view, final Product product) {
		if(view==null){
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.product_detail_1, null);
		}
		LinearLayout productLayout  = (LinearLayout) view.findViewById(R.id.productLayout);
		final ProgressBar  imgProgressBar = (ProgressBar) view.findViewById(R.id.imgProgressBar);
		final ImageView imgproduct = (ImageView) view.findViewById(R.id.imgproduct);
		TextView productTitle = (TextView) view.findViewById(R.id.productTitle);
		
		if(!product.getImage().equals("")){
			imageLoader.displayImage(product.getImage(), imgproduct, options, new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			    	// On a failed load, the progress bar stays and the image is not shown.
			    	if(loadedImage!=null){
			    		imgProgressBar.setVisibility(View.GONE);
			    		imgproduct.setVisibility(View.VISIBLE);
			    	}
			    }
			});
		}
		
		productTitle.setText(product.getName());
		productLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent contactusIntent = new Intent(TrendsAndNewsDetailActivity.this,ProductDetailActivity.class);
				Bundle loadInfo = new Bundle();
				// Tapping the row opens ProductDetailActivity with this product under "PRODUCT",
				// the same key the related-product list uses.
				loadInfo.putSerializable("PRODUCT", (Serializable)product);
				contactusIntent.putExtras(loadInfo);
				startActivity(contactusIntent);
			}
		});
		return view;
	}
	
	@Override
	public void onStop() 
	{
		// stop cancels the loader's running and queued display tasks, and clearing the memory
		// cache frees the decoded bitmaps it holds.
		imageLoader.clearMemoryCache();
		imageLoader.stop();
	  super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		imageLoader.clearMemoryCache();
		imageLoader.stop();
		super.onDestroy();
		
	}

	@Override
	public void onScrollEnded(ScrollView scrollView, int x, int y, int oldx,	int oldy) {
		// Uses the view's current scroll offset rather than the y argument, so the menu shows only
		// at exactly 0 and is hidden at any other offset.
		int scrollY = scrollView.getScrollY(); //for verticalScrollView
		if(scrollY==0)
			callMenuShow();
		else
			callMenuAndBacktoUpHide();
	}
}
