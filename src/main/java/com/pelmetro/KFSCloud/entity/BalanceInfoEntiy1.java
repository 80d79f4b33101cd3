/*
 * Innermost balance values. Each amount is a string, so a check such as total against tips needs
 * both parsed to numbers first.
 */
package com.pelmetro.KFSCloud.entity;

public class BalanceInfoEntiy1 {
    public String balance;//账户余额
    public String balanceForKiting;//可推不可退余额
    public String balanceForTotal;//总余额
    public String lowestQuantity;//最低库存
    public String tips;//当total低于这个值时需要提示充值
    public String message;
    public String balanceForFreeze;//冻结金额
}
