/*
 * Serializable holder for one district's month figures. Each value (inventory area, price, tao,
 * area, money) is paired with a _scale field, alongside sort, unit and update-time strings.
 */
package fang.transaction.entity;

import java.io.Serializable;

//其他行政区域
public class XFDealDistrictItemInfo implements Serializable{

	public static final long serialVersionUID = 1L;
	public String sort;
	public String district;
	
	public String m_inventoryarea;
	public String m_inventoryarea_scale;
	public String m_makeprice;
	public String m_makeprice_scale;
	public String m_maketao;
	public String m_maketao_scale;
	public String m_makearea;
	public String m_makearea_scale;
	public String m_makemoney;
	public String m_makemoney_scale;
	public String m_makeareaunit;
	public String updatetime;
	
}
