/*
 * Holds a generic reply: project dates, image, name, days left, renewal and wap addresses, several
 * status fields, a ListBean and a map of typed lists. Only the map uses T, keyed by string to
 * ArrayList<T>.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The serialVersionUID is fixed at 1L. HashMap and ArrayList are serializable, so the map survives
 * serialization when its T values are serializable too.
 */
public class ListBeanResult<T> implements Serializable{
    private static final long serialVersionUID = 1L;
    public String DtBegin;//开始时间
    public String DtEnd;//结束时间
    public String ProductImg;//图片
    public String exLable1Text;//描述
    public String ProjectName;//项目名
    public String CloudName;
    public String LastDays; //剩余天数
    public String RenewContract;//续费功能的接口地址
    public String ProjectID; //项目ID,跳转详情时带上
    public String wap;//wap应用地址
    public String code; //返回信息
    public String msg; //返回信息
    public String status; //返回状态
    public String success; //返回信息
    public String result; //0成功
    public String message;//返回信息
    private ListBean bean;
    private HashMap<String, ArrayList<T>> map;
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public ListBean getBean() {
        return bean;
    }

    public void setBean(ListBean bean) {
        this.bean = bean;
    }

    /**
     * Returns the stored map itself, not a copy, so the caller's edits change this object.
     */
    public HashMap<String, ArrayList<T>> getMap() {
        return map;
    }

    public void setMap(HashMap<String, ArrayList<T>> map) {
        this.map = map;
    }
}
