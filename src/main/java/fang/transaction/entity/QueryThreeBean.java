/*
 * Generic serializable container carrying three independently typed results through get/set pairs.
 * Nothing is set at construction, so each getter returns null until its setter has run.
 */
package fang.transaction.entity;

import java.io.Serializable;

//存放特例查询结果时使用
public class QueryThreeBean<T,T1,T2> implements Serializable {

	private static final long serialVersionUID = 1L;
	private T beanOne;//常规
	private T1 beanTwo;
	private T2 beanThree;
	
	public T getBeanOne() {
		return beanOne;
	}
	public void setBeanOne(T beanOne) {
		this.beanOne = beanOne;
	}
	public T1 getBeanTwo() {
		return beanTwo;
	}
	public void setBeanTwo(T1 beanTwo) {
		this.beanTwo = beanTwo;
	}
	public T2 getBeanThree() {
		return beanThree;
	}
	public void setBeanThree(T2 beanThree) {
		this.beanThree = beanThree;
	}
	
}
