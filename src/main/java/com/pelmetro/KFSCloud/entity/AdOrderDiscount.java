package com.pelmetro.KFSCloud.entity;

/**
 * 广告下单城市配置（getCityConfig.do）：status为"1"时成功，obj为投放期折扣和分配比例
 */
public class AdOrderDiscount {

    private String status;
    private ObjBean obj;

    public String getStatus() {
        return status;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /** 投放期折扣，如"0.9" */
        private String discount;
        /** 配送比例，如"0.2" */
        private String rate;

        public String getDiscount() {
            return discount;
        }

        public String getRate() {
            return rate;
        }
    }
}
