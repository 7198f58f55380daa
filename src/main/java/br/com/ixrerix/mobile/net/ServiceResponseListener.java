/*
 * Callbacks RestRequest invokes on completion: the parsed JSON, or the failure's exception.
 */
package br.com.ixrerix.mobile.net;

import org.json.JSONObject;

public interface ServiceResponseListener {
	void OnResponseReceived(JSONObject response);
	void OnResponseError(Exception erro);
}
