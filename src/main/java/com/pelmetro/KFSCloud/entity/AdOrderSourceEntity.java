package com.pelmetro.KFSCloud.entity;

import java.util.List;

/**
 * 自动配送广告位结果（AutoDistributionAdplace.do）：金额和配送的广告位
 */
public class AdOrderSourceEntity {

    private boolean success;
    private ObjBean obj;

    public boolean isSuccess() {
        return success;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        /** 实付金额 */
        private double realityAmount;
        /** 总金额 */
        private double totalAmount;
        /** 配送金额 */
        private double distributionAmount;
        private List<AutoDistributionAdplacesBean> autoDistributionAdplaces;

        public double getRealityAmount() {
            return realityAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public double getDistributionAmount() {
            return distributionAmount;
        }

        public List<AutoDistributionAdplacesBean> getAutoDistributionAdplaces() {
            return autoDistributionAdplaces;
        }

        /** 配送的一个广告位 */
        public static class AutoDistributionAdplacesBean {
            private int adgroupid;
            private String platform;
            private String channelGroup;
            private String adplacename;
            private int state;
            private List<String> cityList;
            private List<String> reservedates;

            public int getAdgroupid() {
                return adgroupid;
            }

            public String getPlatform() {
                return platform;
            }

            public String getChannelGroup() {
                return channelGroup;
            }

            public String getAdplacename() {
                return adplacename;
            }

            public int getState() {
                return state;
            }

            public List<String> getCityList() {
                return cityList;
            }

            public List<String> getReservedates() {
                return reservedates;
            }
        }
    }
}
