/*
 * Holds a reply's status, data and message as three strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class GrabNum implements Serializable {

	public String Status;
	public String Data;
	public String Message;
}
