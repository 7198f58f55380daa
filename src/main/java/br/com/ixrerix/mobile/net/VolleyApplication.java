/*
 * Application subclass holding one Volley request queue, created in onCreate; getRequestQueue
 * returns null before that runs.
 */
package br.com.ixrerix.mobile.net;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyApplication extends Application {
	private RequestQueue queue;
	    
	    @Override
	    public void onCreate() {
	        queue = Volley.newRequestQueue(this);
	    }

	    public RequestQueue getRequestQueue(){
	        return queue;
	    }
}
