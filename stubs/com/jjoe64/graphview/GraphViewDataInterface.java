/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview): no registry serves it.
 * One point of a series: x (position and label), y, and a state ("3": no data, "4": not drawn).
 */
package com.jjoe64.graphview;

public interface GraphViewDataInterface {
	KeyValuePair getX();

	double getY();

	String getState();
}
