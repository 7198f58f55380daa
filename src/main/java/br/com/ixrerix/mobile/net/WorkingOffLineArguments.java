/*
 * Mutable flag passed to offline listeners; goOnLine starts as false.
 */
package br.com.ixrerix.mobile.net;

public class WorkingOffLineArguments {
	
	private Boolean goOnLine = false;

	public Boolean getGoOnLine() {
		return goOnLine;
	}

	public void setGoOnLine(Boolean goOnLine) {
		this.goOnLine = goOnLine;
	}
}
