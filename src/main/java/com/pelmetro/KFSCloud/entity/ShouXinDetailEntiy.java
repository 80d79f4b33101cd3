/*
 * Holds the four amounts of a credit line as strings: total, available, blocked and used.
 */
package com.pelmetro.KFSCloud.entity;

public class ShouXinDetailEntiy {
			  public String  originalamount    ;//授信总额度
			   public String  availableamount   ;//可用额度（可用余额）
			   public String  blockedamount   ;//冻结额度（待确认量）
			   public String  usedamount;//占用额度（已使用额度）

}
