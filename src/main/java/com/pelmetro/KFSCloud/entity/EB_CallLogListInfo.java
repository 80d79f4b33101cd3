/*
 * Holds one call-log entry as seven string fields: an ID, length, start and end times, result,
 * type and record. Every field is both public and wrapped by a getter and setter, so callers may
 * read or write either way and both routes see the same value.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing a field makes earlier serialized copies unreadable.
 */
public class EB_CallLogListInfo implements Serializable {
    /**
     * 通话记录
     */
    public String CallID;
    public String CallLen;
    public String CallStartTime;
    public String CallEndTime;
    public String CallResult;
    public String CallType;
    public String CallRecord;

    public String getCallID() {
        return CallID;
    }

    public void setCallID(String callID) {
        CallID = callID;
    }

    public String getCallLen() {
        return CallLen;
    }

    public void setCallLen(String callLen) {
        CallLen = callLen;
    }

    public String getCallStartTime() {
        return CallStartTime;
    }

    public void setCallStartTime(String callStartTime) {
        CallStartTime = callStartTime;
    }

    public String getCallEndTime() {
        return CallEndTime;
    }

    public void setCallEndTime(String callEndTime) {
        CallEndTime = callEndTime;
    }

    public String getCallResult() {
        return CallResult;
    }

    public void setCallResult(String callResult) {
        CallResult = callResult;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public String getCallRecord() {
        return CallRecord;
    }

    public void setCallRecord(String callRecord) {
        CallRecord = callRecord;
    }

    /**
     * Prints all seven fields, each quoted, with an unset field showing as null; a new field needs
     * adding here too.
     */
    @Override
    public String toString() {
        return "EB_CallLogListInfo{" +
                "CallID='" + CallID + '\'' +
                ", CallLen='" + CallLen + '\'' +
                ", CallStartTime='" + CallStartTime + '\'' +
                ", CallEndTime='" + CallEndTime + '\'' +
                ", CallResult='" + CallResult + '\'' +
                ", CallType='" + CallType + '\'' +
                ", CallRecord='" + CallRecord + '\'' +
                '}';
    }
}
