/*
 * Wraps one private-message UI update code, chosen from the constants below and set at
 * construction.
 */
package com.calderel.telvivel.manager;

public class ObserverManager {
	public int observerType;
	/*************** UI更新类型 Start ****************/
	public static final int OM_NOTICE_DETAIL_RECEIVE_REPLY = 1;	// 私信详情收到回复
	public static final int OM_NOTICE_DETAIL_REPLY_RET = 2;		// 私信详情回复结果
	public static final int OM_NOTICE_DETAIL_UPDATE_COUNT = 3;	// 私信详情未读数
	public static final int OM_NOTICE_LIST_RECEIVE_NOTICE = 4;	// 收到新私信
	public static final int OM_NOTICE_LIST_UPDATE_COUNT = 5;	// 私信列表未读数
	/*************** UI更新类型 End ******************/

	public ObserverManager(int type) {
		// Any int is stored unchecked, including values outside the codes 1 to 5.
		observerType = type;
	}
}
