/*
 * Stand-in for the analytics library's MapBuilder (see Tracker): builds the fields of one hit.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		MapBuilder b = new MapBuilder();
		b.mMap.put("&t", "appview");
		return b;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
