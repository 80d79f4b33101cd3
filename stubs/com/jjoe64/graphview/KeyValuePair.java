/*
 * STAND-IN for the GraphView library (com.jjoe64.graphview, in the modified form the project uses):
 * no registry serves it. Only the members the project calls. An x value: its position on the
 * x axis (key) and the label drawn under it (value).
 */
package com.jjoe64.graphview;

public class KeyValuePair {
	private final double key;
	private final String value;

	public KeyValuePair(double key, String value) {
		this.key = key;
		this.value = value == null ? "" : value;
	}

	public double getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
