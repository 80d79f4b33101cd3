/*
 * Holds a lookup result with a message and several project, contact and customer ids, all as
 * strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class Projname implements Serializable{

	public String result;

	public String message;

	public String mainid;

	public String newcode;
	
	public String mobile;
	
	public String contactid;
	
	public String customerid;
	
	public String customertype;
	
	public String keyid;
}
