/*
 * Describes one package version by its id, name, price, service days and clue count.
 */
package com.pelmetro.KFSCloud.entity;

public class ProductTXYEntity {
	public int PackageID;
	public String Version;
	public int Price;
	public int ServiceDayNum;
	public int ClueNum;
}
