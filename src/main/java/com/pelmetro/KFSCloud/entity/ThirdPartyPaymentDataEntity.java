/*
 * Holds the top-level payment response: code, success flag, message and server time, plus a
 * results object. That object wraps one ThirdPartyPaymentItemEntity, which carries the trade
 * details. Fields are private, so they are reachable only through the setters and getters.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the class shape. Any field change
 * alters it, and then older streams can no longer be read.
 */
public class ThirdPartyPaymentDataEntity implements Serializable {

    private String code;
    /**
     * A string, not a boolean, so the caller must compare it against the exact text the producer
     * sends.
     */
    private String issuccess;
    private String message;
    private ThirdPartyPaymentResultsEntity results;
    private String servertime;

    public void setCode(String code) {
        this.code = code;
    }

    public void setIssuccess(String issuccess) {
        this.issuccess = issuccess;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(ThirdPartyPaymentResultsEntity results) {
        this.results = results;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getCode() {
        return code;
    }

    public String getIssuccess() {
        return issuccess;
    }

    public String getMessage() {
        return message;
    }

    public ThirdPartyPaymentResultsEntity getResults() {
        return results;
    }

    public String getServertime() {
        return servertime;
    }
}
