/*
 * Holds a bare result value and a message, both as strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class Result implements Serializable {
	public String result;
	public String message;
}
