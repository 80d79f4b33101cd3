package com.pelmetro.KFSCloud.entity;

public class OrderEntity {
	/** 编号 */
	public String orderid;

	/**
	 * R:接受报备单，等待上传流水单 A:流水单已经提交，等待审核 S:流水单审核已通过，等待上传购房预存保证书 B:购房预存保证书已通过，等待上传佣金空白发票
	 * M:佣金空白发票已通过，等待上传收佣金证明 T:收佣金证明已通过，等待上传电子认购书 C:电子认购书已通过，申请付款中 P:结佣完成
	 */

	public String status;
	/** 订单流水号*/
	public String runo;

}
