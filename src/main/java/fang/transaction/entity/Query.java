package fang.transaction.entity;

import java.io.Serializable;
import java.util.ArrayList;

//一个集合加一个辅助bean(用Object存储)的查询结果
public class Query<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ErrorCode;
	public String Title;
	private Object bean;//常规
	private ArrayList<T> list;
	public void setBean(Object bean) {
		this.bean = bean;
	}
	public Object getBean() {
		return bean;
	}
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
	public ArrayList<T> getList() {
		return list;
	}

}
