/*
 * Holds an outbound call result: the callback number, a result code and a message as plain public
 * strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class TXY_OutCallInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public String CustomerVirtualPhone;//回拨号码
    public String ResultCode;//	结果码, -1表示失败,1表示成功
    public String ResultMsg;//	描述
}
