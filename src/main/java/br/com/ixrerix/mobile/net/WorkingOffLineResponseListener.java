/*
 * Single-method callback that receives a WorkingOffLineArguments object.
 */
package br.com.ixrerix.mobile.net;

public interface WorkingOffLineResponseListener {
	void onWorkingOffline(WorkingOffLineArguments e);
}
