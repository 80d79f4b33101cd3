/*
 * Carries an outbound-call reply: a result code, a message and the customer's virtual phone
 * number.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 *@Description: 外呼返回对象
 */
public class EB_OutCallInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String ResultCode;
    public String ResultMsg;
    public String CustomerVirtualPhone;
}
