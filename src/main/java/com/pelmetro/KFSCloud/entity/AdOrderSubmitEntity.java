package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 提交广告订单（submitOrder.do）的请求体
 */
public class AdOrderSubmitEntity {

    private String cityname;
    private String operators;
    private String groupname;
    private String frameDiscount;
    private String periodDiscount;
    private String signDiscount;
    private String sfut;
    private String sfyt;
    private String customerId;
    private String passportId;
    private List<SubmitOrderPlanInfosBean> submitOrderPlanInfos;

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setFrameDiscount(String frameDiscount) {
        this.frameDiscount = frameDiscount;
    }

    public void setPeriodDiscount(String periodDiscount) {
        this.periodDiscount = periodDiscount;
    }

    public void setSignDiscount(String signDiscount) {
        this.signDiscount = signDiscount;
    }

    public void setSfut(String sfut) {
        this.sfut = sfut;
    }

    public void setSfyt(String sfyt) {
        this.sfyt = sfyt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setSubmitOrderPlanInfos(List<SubmitOrderPlanInfosBean> submitOrderPlanInfos) {
        this.submitOrderPlanInfos = submitOrderPlanInfos;
    }

    /** 一个广告位的投放计划 */
    public static class SubmitOrderPlanInfosBean {
        private String adgroupid;
        private String status;
        private List<String> citys;
        private List<String> dates;

        public void setAdgroupid(String adgroupid) {
            this.adgroupid = adgroupid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCitys(List<String> citys) {
            this.citys = citys;
        }

        public void setDates(List<String> dates) {
            this.dates = dates;
        }
    }
}
