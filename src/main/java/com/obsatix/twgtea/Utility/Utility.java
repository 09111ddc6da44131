/*
 * Static helpers shared across the app. They build email share intents that first download each
 * product image into a TWG folder on device storage and save it as a PNG. They also check network
 * state and email syntax, apply asset fonts through a view tree, animate a view's height open or
 * shut, convert between quantity-picker indexes and real quantities per model code, and reformat
 * date strings. The class holds no state, so calls are independent of each other. The single-style
 * font methods hand any container to getChangeFont, and getStringQuantity reverses
 * getActualQuantity before it asks Constant for a label.
 */
package com.obsatix.twgtea.Utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.parser.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
	/**
	 * The dialog is created with its message but not shown; the caller must call show() and later
	 * dismiss it.
	 */
	public static ProgressDialog showProgressDialog(Context ctx) {
		ProgressDialog pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Please Wait....");
		return pDialog;
	}

	/**
	 * The result only reports that no exception was thrown. The boolean that File.delete returns
	 * is ignored, so a path that does not exist still yields true.
	 */
	public static boolean deleteFile(String filePath) {
		boolean result = false;
		try {
			File file = new File(filePath);
			file.delete();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static String getFileLocation() {
		String location = "file://" + Environment.getExternalStorageDirectory().toString()
				+ "/Android/TWG/twgimage.jpg";
		return location;
	}

	/**
	 * Opens a chooser for one email with a subject, body text and a single recipient. When
	 * sImageName holds a URL, the image is downloaded, saved as a PNG and attached. sImageName
	 * must not be null, since equalsIgnoreCase is called on it. The chooser's result returns to
	 * the activity with request code 0.
	 */
	public static void shareViaEmail(Activity activity, String sTitle, String sContent, String sFolder,
			String sImageName, String emailAddress) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setType("image/jpeg");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		emailIntent.putExtra(Intent.EXTRA_TEXT, sContent);
		String[] emailList = { emailAddress };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
		if (!sImageName.equalsIgnoreCase("")) {
			try {
				// Falls back to the data directory when external storage is not mounted, so the
				// TWG folder is always placed under one of the two roots.
				Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				File datadir = null;
				if (isSDPresent) {
					datadir = Environment.getExternalStorageDirectory();
				} else {
					datadir = Environment.getDataDirectory();
				}
				File dir = new File(datadir + "/TWG");
				dir.mkdirs();
				// The file name is fixed, so each call overwrites the image saved by the previous
				// call.
				String picPath = "TWGImage.png";
				// The fetch runs on the calling thread. BitmapFactory returns null for data it
				// cannot decode, which then throws at compress. Any such failure is swallowed and
				// the email goes out without an attachment.
				Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(sImageName).getContent());
				File file = new File(dir, picPath);
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
			} catch (Exception e) {

			}
		}
		// Intent.setData clears any type set earlier, so the chooser matches on the mailto: scheme
		// alone.
		emailIntent.setData(Uri.parse("mailto:"));
		activity.startActivityForResult(Intent.createChooser(emailIntent, "Complete action using:"), 0);
	}

	/**
	 * Builds one HTML body with an entry per product: an img tag pointing at the product's image
	 * URL, its name and code, and its first price. Each image is also downloaded to its own
	 * numbered file, but the body refers to the remote URL rather than to that file. Products and
	 * their images must not be null.
	 */
	public static void shareViaEmailWithProductsHtml(Activity activity, String sTitle, List<Product> products,
			String emailAddress) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sTitle);

		String[] emailList = { emailAddress };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
		StringBuffer bufferString = new StringBuffer();
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			if (!product.getImage().equalsIgnoreCase("")) {
				try {
					Boolean isSDPresent = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					File datadir = null;
					if (isSDPresent) {
						datadir = Environment.getExternalStorageDirectory();
					} else {
						datadir = Environment.getDataDirectory();
					}
					File dir = new File(datadir + "/TWG");
					dir.mkdirs();
					// The loop index goes into the name so each product gets its own file; the
					// third product, at index 2, is saved as TWGImage2.png.
					String picPath = "TWGImage" + i + ".png";
					Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(product.getImage()).getContent());
					File file = new File(dir, picPath);
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} catch (Exception e) {

				}
			}
			// This runs outside the try, so a product whose download failed still gets its entry
			// in the body.
			String imagePath = "<img src=\"" + product.getImage() + "\"/>";
			// An empty price list here is not inside any try, so it throws out of the method and
			// no chooser opens.
			String content = "<p>" + product.getName() + " (" + product.getProductCode() + ")<br>" + "S$ "
					+ product.getPrices().get(0).getPrice() + " for each" + "</br>" + "<p>";
			bufferString.append(imagePath);
			bufferString.append(content);
			bufferString.append("</br></br></br>");
		}

		// Html.fromHtml turns the markup into styled text, so the receiving app gets formatting
		// rather than raw tags.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><body>" + bufferString.toString() + "</body></html>"));
		activity.startActivity(Intent.createChooser(emailIntent, "Email:"));
	}

	/**
	 * Null products and products without an image are skipped. For each remaining product the
	 * image is downloaded and saved as TWGImage<i>.png, and a file URI plus a text line are
	 * collected. A product whose download, save or price lookup throws is left out of both lists.
	 */
	public static void shareViaEmailWithProducts(Activity activity, String sTitle, List<Product> products,
			String emailAddress) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("image/jpeg");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		String[] emailList = { emailAddress };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			// Checking for null first keeps getImage from being called on a missing product.
			if (product != null && !product.getImage().equalsIgnoreCase("")) {
				try {
					Boolean isSDPresent = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					File datadir = null;
					if (isSDPresent) {
						datadir = Environment.getExternalStorageDirectory();
					} else {
						datadir = Environment.getDataDirectory();
					}
					File dir = new File(datadir + "/TWG");
					dir.mkdirs();
					String picPath = "TWGImage" + i + ".png";
					Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(product.getImage()).getContent());
					File file = new File(dir, picPath);
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					// The price is the first entry of getPrices(). An
					// empty price list throws inside the try and drops that product.
					String sContent = product.getName() + " (" + product.getProductCode() + ")" + "\n" + "S$ "
							+ product.getPrices().get(0).getPrice() + " for each";
					// Both additions happen only after the save has succeeded, so contents and
					// uris keep the same length and order: line n describes attachment n.
					contents.add(sContent);
					uris.add(Uri.parse("file://" + file.getAbsolutePath()));
				} catch (Exception e) {

				}
			}
		}

		String[] contentsStrs = contents.toArray(new String[contents.size()]);
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		emailIntent.putExtra(Intent.EXTRA_TEXT, contentsStrs);
		emailIntent.setData(Uri.parse("mailto:"));

		// Each setType replaces the previous one, so this intent ends up as text/plain. It carries
		// the recipient, subject and attachments, and the products' lines as one body text.
		activity.startActivity(Intent.createChooser(
				new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").setType("message/rfc822")
						.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, emailList)
						.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n\n", contents))
						.putExtra(Intent.EXTRA_SUBJECT, sTitle).putExtra(Intent.EXTRA_STREAM, uris),
				"Send your email in:"));
	}

	/**
	 * Collects images and lines exactly as shareViaEmailWithProducts does. It then sends the
	 * intent built at the top through startActivityForResult with request code 0, so the activity
	 * receives the outcome.
	 */
	public static void shareViaEmailWithProductsForResult(Activity activity, String sTitle, List<Product> products,
			String emailAddress) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("image/jpeg");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, sTitle);
		String[] emailList = { emailAddress };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
		ArrayList<String> contents = new ArrayList<String>();
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; i < products.size(); i++) {
			Product product = products.get(i);
			if (product != null && !product.getImage().equalsIgnoreCase("")) {
				try {
					Boolean isSDPresent = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					File datadir = null;
					if (isSDPresent) {
						datadir = Environment.getExternalStorageDirectory();
					} else {
						datadir = Environment.getDataDirectory();
					}
					File dir = new File(datadir + "/TWG");
					dir.mkdirs();
					String picPath = "TWGImage" + i + ".png";
					Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(product.getImage()).getContent());
					File file = new File(dir, picPath);
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					String sContent = product.getName() + " (" + product.getProductCode() + ")" + "\n" + "S$ "
							+ product.getPrices().get(0).getPrice() + " for each";
					contents.add(sContent);
					uris.add(Uri.parse("file://" + file.getAbsolutePath()));
				} catch (Exception e) {

				}
			}
		}

		String[] contentsStrs = contents.toArray(new String[contents.size()]);
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		// The body is passed as a String array, one element per product, not as the single joined
		// text used in shareViaEmailWithProducts.
		emailIntent.putExtra(Intent.EXTRA_TEXT, contentsStrs);
		// setData clears the image/jpeg type set above, so the intent carries the mailto: URI with
		// no type.
		emailIntent.setData(Uri.parse("mailto:"));
		activity.startActivityForResult(Intent.createChooser(emailIntent, "Complete action using:"), 0);
	}

	/**
	 * Returns true when the Wi-Fi or the mobile network is both available and connected. Other
	 * network types are not consulted. getNetworkInfo returns null for a type the device lacks,
	 * and any resulting exception yields false.
	 */
	public static boolean isConnectionAvailable(Context context) {
		boolean wifiConnected = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if ((wifi.isAvailable() && wifi.isConnected()) || (mobile.isAvailable() && mobile.isConnected())) {
				wifiConnected = true;
			}
		} catch (Exception e) {
			wifiConnected = false;
		}
		return wifiConnected;
	}

	public static boolean isValidEmail(String email) {
		boolean matchFound = false;
		String emailPattern = ".+@.+\\.[a-z]+";
		Pattern p = Pattern.compile(emailPattern);
		Matcher m = p.matcher(email);
		matchFound = m.matches();
		return matchFound;
	}

	/**
	 * Recursively sets the regular asset font on TextViews and Buttons, descending only into
	 * LinearLayout, RelativeLayout and ScrollView; other container types are left alone. Button
	 * extends TextView, so buttons take the TextView branch and its prefix check. The typeface is
	 * loaded again on each recursive call.
	 */
	public static void getChangeFont(View view, Context context) {
		try {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Fonts/AGaramondProRegular.ttf");
			if (view instanceof LinearLayout) {
				int count = ((LinearLayout) view).getChildCount();
				for (int i = 0; i < count; i++) {
					View childView = ((LinearLayout) view).getChildAt(i);
					if (childView instanceof TextView) {
						String str = ((TextView) childView).getText().toString();
						// Text that starts with ten dots keeps its existing typeface.
						if (!str.startsWith("..........")) {
							((TextView) childView).setTypeface(typeFace);
						}

					} else if (childView instanceof Button) {
						((Button) childView).setTypeface(typeFace);

					} else if (childView instanceof LinearLayout) {
						// Recursion goes through the same entry point, so nested containers get
						// the same per-type rules as the root.
						getChangeFont(childView, context);
					} else if (childView instanceof RelativeLayout) {
						getChangeFont(childView, context);
					} else if (childView instanceof ScrollView) {
						getChangeFont(childView, context);
					}
				}
			} else if (view instanceof RelativeLayout) {
				int count = ((RelativeLayout) view).getChildCount();
				for (int i = 0; i < count; i++) {
					View childView = ((RelativeLayout) view).getChildAt(i);
					if (childView instanceof TextView) {
						String str = ((TextView) childView).getText().toString();
						// Only direct children of a RelativeLayout also skip text that begins with
						// "*".
						if (!str.startsWith("..........") && !str.startsWith("*")) {
							((TextView) childView).setTypeface(typeFace);
						}

					} else if (childView instanceof Button) {
						((Button) childView).setTypeface(typeFace);

					} else if (childView instanceof LinearLayout) {
						getChangeFont(childView, context);
					} else if (childView instanceof RelativeLayout) {
						getChangeFont(childView, context);
					} else if (childView instanceof ScrollView) {
						getChangeFont(childView, context);
					}
				}
			} else if (view instanceof ScrollView) {
				int count = ((ScrollView) view).getChildCount();
				for (int i = 0; i < count; i++) {
					View childView = ((ScrollView) view).getChildAt(i);
					if (childView instanceof TextView) {
						String str = ((TextView) childView).getText().toString();
						if (!str.startsWith("..........")) {
							((TextView) childView).setTypeface(typeFace);
						}
					} else if (childView instanceof Button) {
						((Button) childView).setTypeface(typeFace);

					} else if (childView instanceof LinearLayout) {
						getChangeFont(childView, context);
					} else if (childView instanceof RelativeLayout) {
						getChangeFont(childView, context);
					} else if (childView instanceof ScrollView) {
						getChangeFont(childView, context);
					}
				}
			} else if (view instanceof TextView) {
				// A lone TextView passed as the root is handled by the same ten-dot rule.
				String str = ((TextView) view).getText().toString();
				if (!str.startsWith("..........")) {
					((TextView) view).setTypeface(typeFace);
				}
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeFace);
			}
		} catch (Exception e) {
			// Any failure, such as a missing font asset, is swallowed and leaves the views
			// unchanged.
			e.toString();
		}
	}

	/**
	 * The italic face is applied only when the view itself is a TextView or Button. A container is
	 * passed to getChangeFont, so its children get the regular face, not italic.
	 */
	public static void getChangeFontItalic(View view, Context context) {
		try {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Fonts/AGaramondProItalic.ttf");
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeFace);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeFace);
			} else if (view instanceof LinearLayout) {
				getChangeFont(view, context);
			} else if (view instanceof RelativeLayout) {
				getChangeFont(view, context);
			} else if (view instanceof ScrollView) {
				getChangeFont(view, context);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same rule as getChangeFontItalic: only a direct TextView or Button gets the bold face, and
	 * containers fall back to the regular font.
	 */
	public static void getChangeFontBold(View view, Context context) {
		try {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Fonts/AGaramondPro-Bold.otf");
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeFace);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeFace);
			} else if (view instanceof LinearLayout) {
				getChangeFont(view, context);
			} else if (view instanceof RelativeLayout) {
				getChangeFont(view, context);
			} else if (view instanceof ScrollView) {
				getChangeFont(view, context);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same rule as the other single-style methods: containers fall back to getChangeFont and the
	 * regular face.
	 */
	public static void getChangeFontBoldItalic(View view, Context context) {
		try {
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "Fonts/AGaramondProBoldItalic.ttf");
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeFace);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeFace);
			} else if (view instanceof LinearLayout) {
				getChangeFont(view, context);
			} else if (view instanceof RelativeLayout) {
				getChangeFont(view, context);
			} else if (view instanceof ScrollView) {
				getChangeFont(view, context);
			}
		} catch (Exception e) {
		}
	}

	public static void getChangeFontExtraBoldItalic(View view, Context context) {
		try {
			// Asset paths are case-sensitive, so this reads from a lowercase fonts folder, unlike
			// the Fonts folder used by the other methods.
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-ExtraBoldItalic.ttf");
			if (view instanceof TextView) {
				((TextView) view).setTypeface(typeFace);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeFace);
			} else if (view instanceof LinearLayout) {
				getChangeFont(view, context);
			} else if (view instanceof RelativeLayout) {
				getChangeFont(view, context);
			} else if (view instanceof ScrollView) {
				getChangeFont(view, context);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Measures the view's natural height, then animates its layout height from 0 up to that value.
	 */
	public static void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int targetHeight = v.getMeasuredHeight();

		// The height is zeroed before the view becomes visible, so it does not flash at full size
		// before the animation starts.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// With a target of 300 px, the height is 150 px at the halfway point. At the end
				// it becomes WRAP_CONTENT, so later content changes still resize the view.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the animation framework that the view's bounds change while
				// it runs.
				return true;
			}
		};

		// The duration is the height in dp plus 500 ms: 300 px at density 2 gives 150 + 500 = 650
		// ms.
		a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density) + 500);
		v.startAnimation(a);
	}

	/**
	 * Starts from the height of the last measure pass, so the view must already have been laid
	 * out.
	 */
	public static void collapse(final View v) {
		int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the final frame the view is set to GONE instead of height 0. Its layout
				// height stays at the last shrunken value, which expand overwrites next time.
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					// With 300 px at interpolated time 0.25, the height becomes 300 - 75 = 225 px.
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		// For example, 300 px at density 2 runs for 150 ms.
		v.startAnimation(a);
	}

	// Maps a quantity back to its list index (inverse of getActualQuantity) before looking up the label
	public static String getStringQuantity(int qty, int modelcode) {
		// Stays empty when the lookup below throws.
		String label = "";
		// For model codes other than 1 to 4, the index stays 0.
		int index = 0;
		if (modelcode == 3 || modelcode == 4) {
			index = qty;
		} else {
			if (modelcode == 1) {
				// The values 5, 10 and 20 map to picker positions 3, 4 and 5; any other quantity
				// is used as its own index. For example, qty 10 looks up index 4.
				switch (qty) {
				case 5:
					index = 3;
					break;
				case 10:
					index = 4;
					break;
				case 20:
					index = 5;
					break;

				default:
					index = qty;
					break;
				}
			} else if (modelcode == 2) {
				switch (qty) {
				case 5:
					index = 3;
					break;
				case 10:
					index = 4;
					break;
				case 20:
					index = 5;
					break;

				default:
					index = qty;
					break;
				}
			}
		}
		// Any exception from the lookup leaves the label as the empty string.
		try {
			label = Constant.getQuantityString(modelcode, index);
		} catch (Exception e) {

		}
		return label;
	}

	/**
	 * Converts a picker index into a real quantity. For model codes 1 and 2, index 3 gives 5, 4
	 * gives 10 and 5 gives 20, and other indexes pass through unchanged. Model codes 3 and 4
	 * return the index as is. Any other model code returns 0. For example, index 4 with model 2
	 * gives 10.
	 */
	public static int getActualQuantity(int index, int modelcode) {
		int qty = 0;
		if (modelcode == 3 || modelcode == 4) {
			qty = index;
		} else {
			if (modelcode == 1) {
				switch (index) {
				case 3:
					qty = 5;
					break;
				case 4:
					qty = 10;
					break;
				case 5:
					qty = 20;
					break;

				default:
					qty = index;
					break;
				}
			} else if (modelcode == 2) {
				switch (index) {
				case 3:
					qty = 5;
					break;
				case 4:
					qty = 10;
					break;
				case 5:
					qty = 20;
					break;

				default:
					qty = index;
					break;
				}
			}
		}
		return qty;
	}

	public static String convertDateTimeFormat(String dateStr) {

		String strDateTime = "";
		try {

			// The Z is quoted, so it is matched as a literal character and the time is read in the
			// device's default time zone, not UTC.
			SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); 
		    Date date = formatter.parse(dateStr);
		    Calendar cal = Calendar.getInstance();
		    cal.setTime(date);
		   
		    // shift the parsed time forward by 8 hours
		    cal.add(Calendar.HOUR,+8);
		    // Copies the shifted instant back into the same Date object that is formatted below.
		    date.setTime(cal.getTimeInMillis());
		    
		   
		    
		    // The month is written out in full using the default locale, with a 12-hour clock and
		    // an AM/PM marker.
		    SimpleDateFormat FORMATTER = new SimpleDateFormat("dd MMMM, yyyy hh:mm aaa");
			strDateTime = FORMATTER.format(date);
		    
		    
		    
			
		} catch (Exception e) {
			e.toString();
			// An unparsable or null input returns the empty string.
			strDateTime = "";
		}
		

		return strDateTime;
	}
	
	/**
	 * Parses an input such as "Mon, 5 Jan yyyy 14:05:00", matching day and month names in the
	 * default locale. Returns a short form "Mon dd, hh:mm AM|PM" with the year and seconds
	 * dropped; 14:05 becomes "02:05 PM". If parsing fails, nothing has been appended yet, so the
	 * result is empty.
	 */
	public static String convertShortDateTimeFormat(String dateTime) {

		StringBuffer strDateTime = new StringBuffer("");
		// Indexed by Calendar.MONTH, which runs 0 to 11, so position 0 is January. Some labels are
		// four letters long.
		String month[] = { "Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec" };
		try {

			SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");

			Date date = formatter.parse(dateTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			strDateTime.append(month[cal.get(Calendar.MONTH)]);
			strDateTime.append(" ");
			// Single-digit days are zero-padded, so the 7th becomes "07".
			String day = (String.valueOf(cal.get(Calendar.DATE)).length() == 1) ? "0" + String.valueOf(cal.get(Calendar.DATE)) : String.valueOf(cal
					.get(Calendar.DATE));
			strDateTime.append(day);
			strDateTime.append(", ");
			// Calendar.HOUR is the 12-hour field, ranging from 0 to 11, and is padded to two
			// digits.
			String hour = (String.valueOf(cal.get(Calendar.HOUR)).length() == 1) ? "0" + String.valueOf(cal.get(Calendar.HOUR)) : String.valueOf(cal
					.get(Calendar.HOUR));
			strDateTime.append(hour);
			strDateTime.append(":");
			String minute = (String.valueOf(cal.get(Calendar.MINUTE)).length() == 1) ? "0" + String.valueOf(cal.get(Calendar.MINUTE)) : String
					.valueOf(cal.get(Calendar.MINUTE));
			strDateTime.append(minute);
			strDateTime.append(" ");
			strDateTime.append(cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");

		} catch (Exception e) {
			e.toString();
		}

		return strDateTime.toString();

	}

}
