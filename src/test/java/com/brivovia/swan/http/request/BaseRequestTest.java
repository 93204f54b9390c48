/*
 * Checks BaseRequest's typed readers over a data map decoded by Gson, where JSON numbers come back
 * as doubles and strings stay strings. The readers must accept doubles and numeric strings and cut
 * off fractions. They must give a default or an empty result for a missing key or a null map, and
 * refuse values of the wrong kind with IllegalArgumentException.
 */
package com.brivovia.swan.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

	/** A request whose data is decoded from JSON, as a server reads it. */
	@SuppressWarnings("unchecked")
	private static BaseRequest request(String json) {
		// data is then set directly, which works because this test is in BaseRequest's package.
		BaseRequest request = new BaseRequest(RuntimeEnvironment.getApplication());
		// Gson decodes into a raw Map whose numbers are Doubles, such as 3.9 and 2.0, and whose
		// arrays are lists; that is the shape the readers must handle.
		request.data = new Gson().fromJson(json, Map.class);
		return request;
	}

	@Test
	public void readersConvertDecodedValuesAndDefaultMissingKeys() {
		BaseRequest request = request("{\"l\":3.9,\"i\":2.0,\"b\":\"TRUE\",\"s\":\"x\",\"ss\":[\"a\"],"
				+ "\"ll\":[1.0,\"2\"],\"il\":[3.0,\"4\"],\"sp\":\"1,2,\"}");
		// 3.9 gives 3, so a fraction is cut off, not rounded.
		assertEquals(Long.valueOf(3), request.getLong("l"));
		assertEquals(Integer.valueOf(2), request.getInteger("i"));
		// The string TRUE is accepted, not only a JSON boolean.
		assertEquals(Boolean.TRUE, request.getBoolean("b"));
		assertEquals("x", request.get("s"));
		assertEquals(Arrays.asList("a"), request.getStringList("ss"));
		// A list may mix numbers and numeric strings: both 1.0 and "2" become longs.
		assertEquals(Arrays.asList(1L, 2L), request.getLongList("ll"));
		assertEquals(Arrays.asList(3, 4), request.getIntList("il"));
		// "1,2," gives 1 and 2; the empty piece at the end is dropped, while the next test shows
		// that an empty piece in the middle is refused.
		assertEquals(Arrays.asList(1L, 2L), request.splitLongList("sp"));

		// A missing key gives the supplied default.
		assertEquals(Long.valueOf(7), request.getLong("none", 7L));
		assertEquals(Integer.valueOf(5), request.getInteger("none", 5));
		// With no default given, a missing boolean is null.
		assertNull(request.getBoolean("none"));
		assertTrue(request.getLongList("none").isEmpty());
		assertEquals(Collections.emptyList(), request.splitLongList("none"));
		// A null data map makes get answer null instead of failing.
		request.data = null;
		assertNull(request.get("s"));
	}

	@Test
	public void readersRejectValuesOfTheWrongKind() {
		// "bad" is a list whose only element is not a number, and "1,,2" has an empty middle
		// piece.
		final BaseRequest request = request("{\"s\":\"x\",\"bad\":[\"y\"],\"sp\":\"1,,2\"}");
		// Non-numeric text is refused rather than read as 0 or null.
		assertThrows(IllegalArgumentException.class, () -> request.getLong("s"));
		assertThrows(IllegalArgumentException.class, () -> request.getInteger("s"));
		// A plain string is not taken as a one-element list.
		assertThrows(IllegalArgumentException.class, () -> request.getStringList("s"));
		assertThrows(IllegalArgumentException.class, () -> request.getLongList("s"));
		assertThrows(IllegalArgumentException.class, () -> request.getLongList("bad"));
		assertThrows(IllegalArgumentException.class, () -> request.getIntList("s"));
		assertThrows(IllegalArgumentException.class, () -> request.getIntList("bad"));
		assertThrows(IllegalArgumentException.class, () -> request.splitLongList("sp"));
	}
}
