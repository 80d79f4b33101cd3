package com.pelmetro.KFSCloud.entity;

/**
 * 提交广告订单结果（submitOrder.do）：成功时obj为生成的订单
 */
public class AdOrderSubmitResultEntity {

    private boolean success;
    private String status;
    private String msg;
    private ObjBean obj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private String orderid;
        private String realityAmount;
        private String serviceType;

        public String getOrderid() {
            return orderid;
        }

        public String getRealityAmount() {
            return realityAmount;
        }

        public String getServiceType() {
            return serviceType;
        }
    }
}
