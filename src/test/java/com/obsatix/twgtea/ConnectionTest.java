/*
 * Calls the app's download tasks directly and checks what reaches a JsonCallback. Each task is
 * given a Reply, which records whichever callback comes and lets the test wait for it; post sends
 * name and value pairs, while get sends only a URL. The tests show that one endpoint is parsed
 * into different shapes depending on the process ID passed. They also show how refusals and a
 * stopped ShopServer are reported, and that quantity rows and stored bag quantities convert both
 * ways.
 */
package com.obsatix.twgtea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.obsatix.twgtea.Connection.DownloadAsyncTask;
import com.obsatix.twgtea.Connection.DownloadFavouriteAsyncTask;
import com.obsatix.twgtea.Connection.DownloadPostAsyncTask;
import com.obsatix.twgtea.Connection.DownloadSaveFavouriteAsyncTask;
import com.obsatix.twgtea.Constant.Constant;
import com.obsatix.twgtea.Interface.JsonCallback;
import com.obsatix.twgtea.Utility.Utility;
import com.obsatix.twgtea.parser.CategoryKey;
import com.obsatix.twgtea.parser.LogInData;
import com.obsatix.twgtea.parser.Message;
import com.obsatix.twgtea.parser.Product;
import com.obsatix.twgtea.parser.Theme;

import shopserver.ShopServer;

/** The requests the jobs rest on: the shape each process ID is handed, and how failures arrive. */
public class ConnectionTest extends AppTest {

	/** What a task hands its caller: data through jsonCallback, or a message through jsonError. */
	static class Reply implements JsonCallback {
		boolean done;
		Object data;
		String error;

		/**
		 * done is set on either path, so await returns after data or after an error, whichever
		 * arrives.
		 */
		public void jsonCallback(Object data, int processID, int index) {
			this.data = data;
			done = true;
		}

		public void jsonError(String msg, int processID) {
			error = msg;
			done = true;
		}

		Reply await() {
			waitFor(() -> done);
			return this;
		}
	}

	private static Reply post(String endpoint, int processID, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments alternate name and value, so an odd count fails on the missing last value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		Reply reply = new Reply();
		// Nothing else is called on the task, so the request goes out from constructing it, and
		// the test then waits on the Reply.
		new DownloadPostAsyncTask(RuntimeEnvironment.getApplication(), params, "https://api.shop.example/api/" + endpoint + "/YOUR_API_KEY", reply, processID, false);
		return reply.await();
	}

	private static Reply get(String endpoint, int processID) {
		Reply reply = new Reply();
		new DownloadAsyncTask(RuntimeEnvironment.getApplication(), "https://shop.example/api/" + endpoint + "/API_KEY", processID, reply, false);
		return reply.await();
	}

	@Test
	public void oneEndpointIsReadAsTheShapeEachProcessAsksFor() {
		// Process 44 reads the themes reply as one Theme and process 14 reads it as a list, whose
		// first entry is that same theme.
		Theme featured = (Theme) post("getallthemes", 44, "country", "SG").data;
		List<?> themes = (List<?>) post("getallthemes", 14, "country", "SG").data;
		assertTrue(themes.size() > 1);
		assertEquals(((Theme) themes.get(0)).getName(), featured.getName());

		// Processes 40 and 4 both read the categories into tables keyed by the same titles. Under
		// 40 each title holds a list of CategoryKey, and under 4 it holds another table.
		Hashtable<?, ?> refine = (Hashtable<?, ?>) get("getcategories", 40).data;
		Hashtable<?, ?> search = (Hashtable<?, ?>) get("getcategories", 4).data;
		assertEquals(refine.keySet(), search.keySet());
		Object title = refine.keySet().iterator().next();
		CategoryKey key = (CategoryKey) ((List<?>) refine.get(title)).get(0);
		// the refine panel's list starts with its own "select all" row
		assertEquals(((Hashtable<?, ?>) search.get(title)).size() + 1, key.getCateories().size());
	}

	@Test
	public void refusalsAndFailuresReachEachHandlerTheWayItReadsThem() {
		// A wrong password still calls back with data: a LogInData with status 416 and no user.
		LogInData login = (LogInData) post("login", 11, "email", "mei.tan@mail.example", "password", "wrong", "device", "android").data;
		assertEquals("416", login.getMessage().getStatus());
		assertNull(login.getUser());
		assertEquals("401", ((Message) post("validatetoken", 25, "token", "no-such-token").data).getStatus());
		// product info has no null check in its handlers: a refusal comes as an error
		assertFalse(post("getproductinfo", 5, "twg_code", "NO-SUCH", "country", "SG").error.isEmpty());

		// With the server stopped, the stores request calls back with null data and no error,
		// while product info reports an error.
		ShopServer.stop();
		Reply stores = post("getstorebycountry", 9, "country", "SG");
		assertNull(stores.error);
		assertNull(stores.data);
		assertFalse(post("getproductinfo", 5, "twg_code", "T1101", "country", "SG").error.isEmpty());
	}

	@Test
	public void favouritesKeptOnTheDeviceLoadBackAndTheirSaveDoesNotCallBack() {
		Product product = BagReminderTest.firstProduct("Teabags");
		List<Product> favourites = new ArrayList<Product>();
		favourites.add(product);
		Context app = RuntimeEnvironment.getApplication();
		Reply save = new Reply();
		// The save is given 500 ms and never calls back. A load with an empty token then gives
		// back the one product saved on the device.
		new DownloadSaveFavouriteAsyncTask(app, favourites, 52, save);
		settle(500);
		assertFalse(save.done);
		Reply load = new Reply();
		new DownloadFavouriteAsyncTask(app, "", 42, load, false);
		List<?> loaded = (List<?>) load.await().data;
		assertEquals(1, loaded.size());
		assertEquals(product.getProductCode(), ((Product) loaded.get(0)).getProductCode());
	}

	@Test
	public void quantityRowsAndBagQuantitiesMapBothWays() {
		// For types 1 to 4, each quantity row's text equals the text built for that row, and
		// turning the row into a bag quantity and back gives the same text.
		for (int type = 1; type <= 4; type++) {
			List<String> rows = Constant.getQuantityList(type);
			for (int row = 0; row < rows.size(); row++) {
				assertEquals(rows.get(row), Constant.getQuantityString(type, row));
				assertEquals(rows.get(row), Utility.getStringQuantity(Utility.getActualQuantity(row, type), type));
			}
		}
		// The last row of type 1 stands for a bag quantity of 20.
		assertEquals(20, Utility.getActualQuantity(Constant.getQuantityList(1).size() - 1, 1));
	}
}
