/*
 * Wraps a product list reply; contains and indexOf on data match items by productVersionId.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

public class EB_OrderInfoEntity {
	public String code; // 1 正常
	public String message;
	public String total;
	public String totalPage;
	public List<EB_OrderInfoData> data;
    public String errorCode;
}
