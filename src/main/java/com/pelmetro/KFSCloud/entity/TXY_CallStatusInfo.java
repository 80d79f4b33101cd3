/*
 * Holds one entry of the call-result table: a result code, a title and a description, each a
 * public string with a getter and setter.
 */
package com.pelmetro.KFSCloud.entity;

/**
 * 通话状态表.天下邻线索通话记录数组格式
 */

public class TXY_CallStatusInfo {
    public String ResultID;//”通话结果代码（对应WS10）”
    public String ResultTitle;//”通话结果标题”
    public String ResultDescription;//”通话内容结果”

    public String getResultID() {
        return ResultID;
    }

    /**
     * this. is needed because the parameter has the same name as the field.
     */
    public void setResultID(String ResultID) {
        this.ResultID = ResultID;
    }

    public String getResultTitle() {
        return ResultTitle;
    }

    public void setResultTitle(String ResultTitle) {
        this.ResultTitle = ResultTitle;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setResultDescription(String ResultDescription) {
        this.ResultDescription = ResultDescription;
    }

    /**
     * The output is labelled CallStatusInfo, without the TXY_ prefix.
     */
    @Override
    public String toString() {
        return "CallStatusInfo{" +
                "ResultID='" + ResultID + '\'' +
                ", ResultTitle='" + ResultTitle + '\'' +
                ", ResultDescription='" + ResultDescription + '\'' +
                '}';
    }
}
