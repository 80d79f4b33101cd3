/*
 * Callback that hands a single int result back to its caller.
 */
package com.calderel.telvivel.interfaces;

public interface ViewCallBack {
	public void viewCallBack(final int result);
}
