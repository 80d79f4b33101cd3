package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 广告下单时请求自动配送广告位（AutoDistributionAdplace.do）的请求体
 */
public class DiscountEntity {

    private String orderid;
    private String cityname;
    private String groupname;
    private String customerId;
    private String passportId;
    /** 累计折扣 */
    private String frameDiscount;
    /** 投放期折扣 */
    private String periodDiscount;
    /** 签约折扣 */
    private String signDiscount;
    private List<SubmitOrderPlanInfoListBean> submitOrderPlanInfoList;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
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

    public void setSubmitOrderPlanInfoList(List<SubmitOrderPlanInfoListBean> submitOrderPlanInfoList) {
        this.submitOrderPlanInfoList = submitOrderPlanInfoList;
    }

    /** 一个广告位的投放计划 */
    public static class SubmitOrderPlanInfoListBean {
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
