/*
 * Generic response container that can carry a base info object, a list bean, customer info, and
 * items of type T, either as a flat list or grouped by string key in a map. Every holder starts
 * null and is set through a plain setter. Getters return the stored references, so callers share,
 * and can change, the same list and map.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XFB_ListBeanResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * aid is public with no accessors and is not reset by any method here.
	 */
	public String aid;

	private BaseInfo baseBean = null;
	private ListBean bean;
	private MyCustomerInfo myCusomter;
	
	private List<T> list = null;
	private HashMap<String, ArrayList<T>> map;
	
	public ListBean getBean() {
		return bean;
	}

	public void setBean(ListBean bean) {
		this.bean = bean;
	}

	public HashMap<String, ArrayList<T>> getMap() {
		return map;
	}

	public void setMap(HashMap<String, ArrayList<T>> map) {
		this.map = map;
	}
	public MyCustomerInfo getMyCusomter() {
		return myCusomter;
	}
	public void setMyCusomter(MyCustomerInfo myCusomter) {
		this.myCusomter = myCusomter;
	}

	public BaseInfo getBaseBean() {
		return baseBean;
	}

	public void setBaseBean(BaseInfo baseBean) {
		this.baseBean = baseBean;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

}
