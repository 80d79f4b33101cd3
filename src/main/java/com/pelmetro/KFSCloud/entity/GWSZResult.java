/*
 * Serializable result holding a descriptive Message and an integer Status documented as 0 or 1.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 *@Description: 工作设置成功返回信息
 */
public class GWSZResult implements Serializable{
    private static final long serialVersionUID = 350954527188831321L;
    /**
     * 描述
     */
    public String Message;
    /**
     * 状态0,1
     */
    public int Status;
}
