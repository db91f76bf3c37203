package com.ut.mini.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one custom hit: the page, event id and up to three arguments under the fields PAGE,
 * EVENTID, ARG1..ARG3 (null ones left out), plus every entry of the given map. build() returns a
 * new map each time, so the caller may clear its own map afterwards.
 */
public class UTOriginalCustomHitBuilder {
	private final Map<String, String> mHit = new HashMap<String, String>();

	public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
			Map<String, String> args) {
		if (args != null) {
			mHit.putAll(args);
		}
		put("PAGE", page);
		put("EVENTID", String.valueOf(eventId));
		put("ARG1", arg1);
		put("ARG2", arg2);
		put("ARG3", arg3);
	}

	private void put(String field, String value) {
		if (value != null) {
			mHit.put(field, value);
		}
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mHit);
	}
}
