package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 结算订单并发起三方支付（settleOrderAndThirdPay）的结果：code为"1"时data里是支付宝/微信的支付参数
 */
public class ThirdPartyPaymentEntity implements Serializable {

    private String code;
    private String message;
    private ThirdPartyPaymentDataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ThirdPartyPaymentDataEntity getData() {
        return data;
    }
}
