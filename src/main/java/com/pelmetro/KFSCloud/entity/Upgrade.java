/*
 * Holds a version-check response with two similar sets of public fields, one capitalized and one
 * lowercase. Java field names are case-sensitive, so Url and url, Size and size, and the other
 * pairs are separate fields. A reader must use whichever set was filled.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class Upgrade implements Serializable{

	private static final long serialVersionUID = 1L;

	public String HasNew;
	
	public String ServiceVersion;
	
	public String Url;
	
	public String Description;
	
	public String Update1;
	
	public String Update2;
	
	public String Update3;
	
	public String Size;
	
	public String IsUpdate;
	
	public String NewVersion;
	
	public String code;
	
	public String describe;
	
	public String url;
	
	public String newversion;
	
	public String size;
	
	public String isupdate;
}
