/*
 * Callbacks for a click, a dialog click and a scroll.
 */
package com.jjoe64.graphview;

public interface OnScrolledListener {

	public void OnClickDialog();

	void OnClick();

	public void OnScrolled();

}
