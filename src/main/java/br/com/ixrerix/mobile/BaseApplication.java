package br.com.ixrerix.mobile;

import br.com.ixrerix.mobile.net.VolleyApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The application class: the Volley queue of VolleyApplication and one analytics Tracker per
 * tracking id.
 */
public class BaseApplication extends VolleyApplication {

	private Map<String, Tracker> trackers = new HashMap<String, Tracker>();

	public synchronized Tracker getTracker(String trackingId) {
		if (!trackers.containsKey(trackingId))
			trackers.put(trackingId, GoogleAnalytics.getInstance(this).newTracker(trackingId));
		return trackers.get(trackingId);
	}
}
