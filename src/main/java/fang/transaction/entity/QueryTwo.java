/*
 * Generic serializable container for an untyped Object plus two typed ArrayLists, reached through
 * setters and getters. The lists are kept and returned by reference, so edits made to a returned
 * list show in the container. All three fields start null.
 */
package fang.transaction.entity;

import java.io.Serializable;
import java.util.ArrayList;

//用Object存储辅助值时使用到。 
public class QueryTwo<T,T1> implements Serializable {

	private static final long serialVersionUID = 1L;
	private Object bean;//常规
	private ArrayList<T> firstList;
 	private ArrayList<T1> secondList;
	public void setBean(Object bean) {
		this.bean = bean;
	}
	public Object getBean() {
		return bean;
	}
	public void setFirstList(ArrayList<T> firstList) {
		this.firstList = firstList;
	}
	public ArrayList<T> getFirstList() {
		return firstList;
	}
	public void setSecondList(ArrayList<T1> secondList) {
		this.secondList = secondList;
	}
	public ArrayList<T1> getSecondList() {
		return secondList;
	}



}
