/*
 * Holds one payment trade record: merchant and platform trade numbers, channel, mode, pay-in
 * number, parameters and state. All are private strings behind plain setters and getters.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class ThirdPartyPaymentItemEntity implements Serializable {

    /**
     * Accessor names keep the underscores. Bean introspection therefore sees properties named
     * out_trade_no, pay_channel and so on, matching these field names.
     */
    private String out_trade_no;
    private String pay_channel;
    private String pay_mode;
    private String payin_no;
    private String trade_no;
    /**
     * Opaque text. Nothing here parses or splits it.
     */
    private String trade_param;
    /**
     * State is text and is not checked against a fixed set of values.
     */
    private String trade_state;

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setPay_mode(String pay_mode) {
        this.pay_mode = pay_mode;
    }

    public void setPayin_no(String payin_no) {
        this.payin_no = payin_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setTrade_param(String trade_param) {
        this.trade_param = trade_param;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getPayin_no() {
        return payin_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getTrade_param() {
        return trade_param;
    }

    public String getTrade_state() {
        return trade_state;
    }
}
