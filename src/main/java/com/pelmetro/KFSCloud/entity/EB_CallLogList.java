/*
 * Holds one call log row as strings: id, length, start and end times, type, result and recording
 * link. Accessors cover some of the public fields, and toString renders five of them.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class EB_CallLogList implements Serializable {
    // 电话ID
    public String CallID;
    // 电话长度(秒)
    public String CallLen;
    // 电话接通时间
    public String DTCallStartTime;
    // 电话类型
    public String CallType;
    // 接通状态
    public String CallResult;
    // 录音连接
    public String CallRecord;
    // 挂断时间
    public String DTCallEndTime;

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

    public String getCallType() {
        return CallType;
    }

    public void setCallType(String callType) {
        CallType = callType;
    }

    public String getCallResult() {
        return CallResult;
    }

    /**
     * DTCallStartTime has a getter but no setter, and DTCallEndTime has neither, so both are set
     * by writing the public fields directly.
     */
    public String getDTCallStartTime() {
        return DTCallStartTime;
    }

    public void setCallResult(String callResult) {
        CallResult = callResult;
    }


    public String getCallRecord() {
        return CallRecord;
    }

    public void setCallRecord(String callRecord) {
        CallRecord = callRecord;
    }


    /**
     * " 1. 已接听
     * 2. 无应答
     * 3. 未接听
     * 4. 占线
     * 5. 空号
     * 6. 停机
     * 7. 通讯故障
     * 8. 呼叫中
     * 9. 外呼取消
     * 10. 关机
     * 11. 无信号"
     */
    @Override
    public String toString() {
        // Prints five fields and leaves out both times. CallID and CallLen print without quotes
        // while the other strings are quoted, so a null CallType shows as CallType='null'.
        return "EB_CallLogList{" +
                "CallID=" + CallID +
                ", CallLen=" + CallLen +
                ", CallType='" + CallType + '\'' +
                ", CallResult='" + CallResult + '\'' +
                ", CallRecord='" + CallRecord + '\'' +
                '}';
    }
}
