/*
 * Holds the same account, fee and promotion-time strings as CapitalsModelOut, plus OrderAmount,
 * OrderRefundAmount, OrderTotalAmount and percent, as public fields with no accessors.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: CapitalsModelOut_NEW
 * @Description: 新版退款数据实体类
 */
public class CapitalsModelOut_NEW implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime computes one from the class shape. Changing
     * the fields changes that id and leaves earlier serialized copies unreadable.
     */
    public String zjcze;
    /**
     * 交易手续费
     */
    public String jysf;
    /**
     * 特供保证金
     */
    public String tfbzj;
    /**
     * 特供金额
     */
    public String tfje;
    /**
     * 有效新增城市
     */
    public String yxf;
    /**
     * 有效新增职场保证金
     */
    public String yxzczj;
    /**
     * 当前账户余额
     */
    public String zhkyye;
    /**
     * 上月合计
     */
    public String OrderAmount;
    /**
     * 上月退款额
     */
    public String OrderRefundAmount;
    /**
     * 上月总费用
     */
    public String OrderTotalAmount;
    /**
     * 促销活动开始时间
     */

    public String DiscountBTime;
    /**
     * 保费
     */

    public String percent;
    /**
     * 促销活动结束时间
     */
    public String DiscountETime;
}
