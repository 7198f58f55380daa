// Stand-in for Google App Indexing: views are only logged.
package com.google.android.gms.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

public class AppIndex {

    public static final Object APP_INDEX_API = new Object();

    public static final IndexApi AppIndexApi = new IndexApi();

    public static class IndexApi {
        /**
         * Unlike the library, view returns no PendingResult and records nothing.
         */
        public void view(GoogleApiClient client, Activity activity, Uri appUri, String title, Uri webUrl, List<?> outLinks) {
            Log.i("AppIndex", "view " + appUri + " " + title);
        }

        public void viewEnd(GoogleApiClient client, Activity activity, Uri appUri) {
            Log.i("AppIndex", "viewEnd " + appUri);
        }
    }
}
