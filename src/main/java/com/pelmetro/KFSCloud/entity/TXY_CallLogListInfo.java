/*
 * Holds one call record: its id, length in seconds, start and end times, result, call type and
 * recording url, all as strings. Each field is public and also has a getter and setter, and
 * toString prints them all.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 天下邻线索通话记录数组格式
 */

public class TXY_CallLogListInfo {

    public String CallID;//”通话的ID长度32的字符串(对应WS01)”
    public String CallLen;//”通话长度  但是单位是秒（对应WS08）”
    public String CallStartTime;//”通话开始时间yyyymmddhhmmss”
    public String CallEndTime;//通话结束时间yyyymmddhhmmss”（对应WS08）
    public String CallResultStr;//”通话结果，具体参考WS10内容”
    public String CallType;//”呼叫方式1 ：绑定。2：直拨。3：SDK。4： 双向回拨 （对应WS44）”
    public String CallRecord;//”通话录音URL地址 （对应WS09）”

    public String getCallID() {
        return CallID;
    }

    /**
     * The parameter shadows the field, so this. is what makes the assignment reach the field.
     * Every setter in this class relies on it.
     */
    public void setCallID(String CallID) {
        this.CallID = CallID;
    }

    /**
     * The length comes back as text: "185" means 3 minutes 5 seconds, so parse it before doing any
     * arithmetic.
     */
    public String getCallLen() {
        return CallLen;
    }

    public void setCallLen(String CallLen) {
        this.CallLen = CallLen;
    }

    /**
     * The stamp is 14 fixed-width digits running from year to second. Two stamps in this format
     * therefore sort correctly when compared as plain strings.
     */
    public String getCallStartTime() {
        return CallStartTime;
    }

    public void setCallStartTime(String CallStartTime) {
        this.CallStartTime = CallStartTime;
    }

    public String getCallEndTime() {
        return CallEndTime;
    }

    public void setCallEndTime(String CallEndTime) {
        this.CallEndTime = CallEndTime;
    }

    public String getCallResultStr() {
        return CallResultStr;
    }

    public void setCallResultStr(String CallResultStr) {
        this.CallResultStr = CallResultStr;
    }

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String CallType) {
        this.CallType = CallType;
    }

    public String getCallRecord() {
        return CallRecord;
    }

    public void setCallRecord(String CallRecord) {
        this.CallRecord = CallRecord;
    }

    /**
     * The output is labelled CallLogListInfo, without the TXY_ prefix, and null fields print as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CallLogListInfo{" +
                "CallID='" + CallID + '\'' +
                ", CallLen='" + CallLen + '\'' +
                ", CallStartTime='" + CallStartTime + '\'' +
                ", CallEndTime='" + CallEndTime + '\'' +
                ", CallResultStr='" + CallResultStr + '\'' +
                ", CallType='" + CallType + '\'' +
                ", CallRecord='" + CallRecord + '\'' +
                '}';
    }
}
