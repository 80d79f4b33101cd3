/*
 * Pairs an item's current name and value with its last ones, plus an icon.
 */
package com.pelmetro.KFSCloud.entity;

public class ItemInfo {
	
	public String Item_LastName;
	public String ItemName;
	public String Item_LastValue;
	public String ItemValue;
	public String Icon;

}
