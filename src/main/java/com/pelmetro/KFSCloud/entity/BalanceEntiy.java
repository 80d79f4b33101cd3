/*
 * Outer layer of a balance reply: a code, a message and a BalanceInfoEntiy.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 账户余额实体
 */
public class BalanceEntiy {
    public BalanceInfoEntiy data;
    public String code;
    public String message;
}
