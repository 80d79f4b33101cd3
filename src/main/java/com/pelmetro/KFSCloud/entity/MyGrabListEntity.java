/*
 * Carries one grab-order list response: a message, a result, a total count and a list of Grab
 * orders, each describing one order with its customer, project, timing, delivery and callback
 * details. All values are strings, counts and times included, and TotalCount is neither derived
 * from nor checked against the size of the list.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.List;

/**
 *  抢单列表
 */
public class MyGrabListEntity implements Serializable {



	/**
	 * Inner class, so each Grab is tied to an enclosing MyGrabListEntity and must be created
	 * through one.
	 */
	public class Grab implements Serializable {
		public String Online;
		/**
		 * 经纪人用户名
		 */
		public String UserName;
        /**
         * 意向区域
         */
		public String IntentArea;
        /**
         * 订单类型
         */
		public String OrderType;
        /**
         * 订单时间
         */
		public String OrderTime;
        /**
         * 当前时间
         */
		public String CurrentTime;
        /**
         * 楼盘代码
         */
		public String  NewCode;
        /**
         * 加密电话
         */
		public String EncryptPhone;
        /**
         * 电话
         */
		public String CustomerPhone;
        /**
         * 通行证用户名
         */
		public String PassportUserName;
        /**
         * 楼盘名称
         */
		public String ProjName;
        /**
         * 交付时间
         */
		public String DeliveredTime;
        /**
         * 放弃地址
         */
		public String GiveUpUrl;
        /**
         * 加入时间
         */
		public String AddTime;
        /**
         * 回调地址
         */
		public String CallBackUrl;
        /**
         * 交付类型
         */
		public String DeliType;
        /**
         * 交付id
         */
		public String Deliid;
        /**
         * 订单来源
         */
		public String OrderFrom;
        
	}

	// 信息描述
	public String Message;
    /**
     * 结果
     */
	public String Result;
    /**
     * 总数
     */
	public String TotalCount;
    /**
     * 列表
     */
	public List<Grab> GrabList;

}
