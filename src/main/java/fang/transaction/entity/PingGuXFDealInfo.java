/*
 * Serializable holder for one city and district's month figures at a given time. The empty
 * constructor leaves every field null.
 */
package fang.transaction.entity;

import java.io.Serializable;

public class PingGuXFDealInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public PingGuXFDealInfo(){
		 
	}
	public String m_makeprice_s;
	public String m_maketao_scale;
	public String m_inventoryarea_s;
	public String city;
	public String district;
	public String time;
	public String m_makeprice_scale; 
	public String m_maketao;
	 
}
