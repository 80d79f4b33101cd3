/*
 * Callback with hooks for the start, the success result and the failure of a request.
 */
package com.calderel.telvivel.comment.manage.Interface;

public interface ChatHttpCallback {

	public void onStart();

	public void onSuccess(Object o);

	public void onFailure(Exception exception);

}
