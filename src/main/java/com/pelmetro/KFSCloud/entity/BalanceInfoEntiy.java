/*
 * Middle layer: a message, a server time string and the BalanceInfoEntiy1 content.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 余额信息实体
 */
public class BalanceInfoEntiy {
    public String message;
    public String serverTime;
    public BalanceInfoEntiy1 content;
}
