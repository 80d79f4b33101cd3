/*
 * Pairs a Day label with a Count, both kept as strings.
 */
package com.pelmetro.KFSCloud.entity;

public class CustomerStastic {
	public String	Day;
	public String	Count;

}
