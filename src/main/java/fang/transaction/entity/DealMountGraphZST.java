/*
 * Plain serializable holder for one point's time, deal amount, price and info text, all kept as
 * strings.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class DealMountGraphZST implements Serializable{

	private static final long serialVersionUID = 1L;
	public String Time;
	public String DealAmount;
	public String Price;
	public String Info;

}
