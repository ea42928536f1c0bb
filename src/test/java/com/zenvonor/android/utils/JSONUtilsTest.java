/*
 * Runs JSONUtils against the API stub: the locations, a location's deals and its featured deal
 * come back as objects with a data array, while failed requests and malformed or incomplete JSON
 * give null.
 */
package com.zenvonor.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvonor.android.AppTestBase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest extends AppTestBase {

	@Test
	public void fetchesLocationsDealsAndTheFeaturedDeal() throws Exception {
		apiOnline(true);
		JSONUtils json = new JSONUtils();
		assertEquals("Perth", json.getLocations(app).getJSONArray("data").getJSONObject(1).getString("city"));
		assertEquals("wine-tasting", json.getAllDealsForLocation(app, "perth").getJSONArray("data").getJSONObject(1).getString("namespace"));
		// Perth's featured deal is a one-entry array holding the same wine-tasting deal that is
		// second in its full list.
		JSONArray featured = json.getFeaturedDeal(app, "perth").getJSONArray("data");
		assertEquals(1, featured.length());
		assertEquals("wine-tasting", featured.getJSONObject(0).getString("namespace"));
	}

	@Test
	public void failedRequestsAndBadInputGiveNull() throws Exception {
		apiOnline(true);
		// An unknown location and a stopped stub both give null rather than an error.
		assertNull(new JSONUtils().getAllDealsForLocation(app, "atlantis"));
		apiOnline(false);
		assertNull(new JSONUtils().getLocations(app));

		assertNull(JSONUtils.parseJSON(null));
		assertNull(JSONUtils.parseJSON("{not json"));
		assertNull(JSONUtils.parseJSONArray(""));
		assertNull(JSONUtils.parseJSONArray("{}"));
		// getLocationFromJSON needs a JSON object with a city, and getNamespaceFromJSON one with a
		// namespace.
		assertNull(JSONUtils.getLocationFromJSON(""));
		assertNull(JSONUtils.getLocationFromJSON("Sydney"));
		assertNull(JSONUtils.getLocationFromJSON("{\"namespace\":\"sydney\"}"));
		assertNull(JSONUtils.getNamespaceFromJSON(null));
		assertNull(JSONUtils.getNamespaceFromJSON("{\"city\":\"Sydney\"}"));
		assertEquals("sydney", JSONUtils.getNamespaceFromJSON("{\"city\":\"Sydney\",\"namespace\":\"sydney\"}"));
	}
}
