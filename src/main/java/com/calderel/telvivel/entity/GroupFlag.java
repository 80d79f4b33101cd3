/*
 * Serializable wrapper around a single string value.
 */
package com.calderel.telvivel.entity;

import java.io.Serializable;

public class GroupFlag implements Serializable{
	public String value;

	@Override
	public String toString() {
		return "GroupFlag [value=" + value + "]";
	}
	
}
