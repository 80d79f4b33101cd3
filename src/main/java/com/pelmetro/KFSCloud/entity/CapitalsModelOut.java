/*
 * Holds account and fee figures plus a promotion start and end time, all as strings. Matching
 * getter/setter pairs read and write the same public fields.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: CapitalsModelOut
 * @Description: 资金流水实体类
 */
public class CapitalsModelOut implements Serializable {
    /**
     * The fixed version id keeps previously serialized instances readable after compatible
     * changes, such as added fields.
     */
    private static final long serialVersionUID = 1L;

    // 当前账户余额
    public String zhkyye;
    // 交易手续费
    public String jysf;
    // 特供保证金
    public String tfbzj;
    // 特供金额
    public String tfje;
    // 有效新增城市
    public String yxf;
    // 有效新增职场保证金
    public String yxzczj;
    // 注册保证金
    public String zjcze;

    // 促销活动开始时间
    public String DiscountBTime;
    // 促销活动结束时间
    public String DiscountETime;

    /**
     * Values come back exactly as stored, so a figure such as "12.50" stays text and must be
     * parsed before any arithmetic.
     */
    public String getZjcze() {
        return zjcze;
    }

    public void setZjcze(String zjcze) {
        this.zjcze = zjcze;
    }

    public String getZhkyye() {
        return zhkyye;
    }

    public void setZhkyye(String zhkyye) {
        this.zhkyye = zhkyye;
    }


    public String getYxf() {
        return yxf;
    }

    public void setYxf(String yxf) {
        this.yxf = yxf;
    }


    public String getYxzczj() {
        return yxzczj;
    }

    public void setYxzczj(String yxzczj) {
        this.yxzczj = yxzczj;
    }


    public String getTfje() {
        return tfje;
    }

    public void setTfje(String tfje) {
        this.tfje = tfje;
    }


    public String getTfbzj() {
        return tfbzj;
    }

    public void setTfbzj(String tfbzj) {
        this.tfbzj = tfbzj;
    }


    public String getJysf() {
        return jysf;
    }

    public void setJysf(String jysf) {
        this.jysf = jysf;
    }

    public String getDiscountBTime() {
        return DiscountBTime;
    }

    /**
     * The lower-case parameter differs from the upper-case field, so the assignment targets the
     * field without this.
     */
    public void setDiscountBTime(String discountBTime) {
        DiscountBTime = discountBTime;
    }

    public String getDiscountETime() {
        return DiscountETime;
    }

    public void setDiscountETime(String discountETime) {
        DiscountETime = discountETime;
    }

}
