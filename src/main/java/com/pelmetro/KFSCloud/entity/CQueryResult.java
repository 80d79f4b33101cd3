/*
 * Holds one paged query reply whose fields vary by caller: paging counters, project and search
 * fields, many report counts and a result code and message, all as public strings, plus a typed
 * list of rows of T. Only list is private and is reached through getList and setList. ResultCode,
 * ResultMsg and TargetName also have accessors over their public fields, so both routes reach the
 * same value.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CQueryResult<T> implements Serializable {

    private static final long serialVersionUID = 350954527188831321L;
    /**
     * 数据总条数
     */
    public String resultCount;
    /**
     * 当前页
     */
    public String PageNum;
    /**
     * 每页条数
     */
    public String PageSize;

    public String page;

    public String pageLimit;

    /**
     * Java names are case sensitive, so PageNum and pagenum are distinct fields, and so are
     * projName and ProjName. A value stored in one is not visible through the other.
     */
    public String pagenum;
    /**
     * 5屏报价
     */
    // 楼盘Id
    public String sellerid;
    // 楼盘名称
    public String projName;
    // 城市拼音
    public String citypy;
    // 请求Url
    public String searchurl;
    // 城市地址
    public String city;
    // 类型
    public String searchtype;

    public String newcode;

    public String shequname;

    public String shequcode;

    public String shequsearchurl;

    public String top_a_num;

    public String top_a_img;

    public String top_a_name;

    public String top_a_price;

    public String top_p_num;

    public String projType;

    public String top_p_img;

    public String top_p_name;

    public String top_p_gs;

    public String result;

    public String message;

    public String SaveType;

    public String discountBTime;

    public String discountETime;

    /**
     * use for loupan caselist
     */
    /**
     * 总代
     */
    public String AId;
    /**
     * 真实案场
     */
    public String ConfirmCust;
    /**
     * 置业顾问战报
     */
    public String Agent;

    /**
     * 案场多次接待顾问
     */
    public String AgentAllCard;

    /**
     * 顾问案场
     */
    public String AgentCard;

    /**
     * 案场接待
     */
    public String AllCard;

    /**
     * 顾问多次接待
     */
    public String AllAgent;

    /**
     * 案场认筹
     */
    public String RefundCount;

    /**
     * 顾问认筹
     */
    public String JoinCount;

    /**
     * 售楼战报
     */
    public String AllVisit;

    /**
     * 案场来电
     */
    public String CaseVist;

    /**
     * 无效客户
     */
    public String ValueCust;

    /**
     * 有效自然来电
     */
    public String SFCall;

    /**
     * 有效自然到访
     */
    public String SFVisit;

    public String TargetName;

    /**
     * 案场多次不接待顾问
     */
    public String AllRefund;
    /**
     * 真实电话数
     */
    public String FalseCust;

    /**
     * 案场客户争议
     */
    public String ArgueCust;

    /**
     * 首访大蜂
     */
    public String Bee;

    /**
     * 明天来访
     */
    public String Tomorrow;

    /**
     * 有效来电
     */
    public String DayCall;

    /**
     * 有效到访
     */
    public String DayCard;

    /**
     * 有效自然带看
     */
    public String SFCard;

    public String AddTime;

    public String ResultMsg;

    public String ResultCode;
    public String Type;
    public String Memo;
    public String ProjName;

    /**
     * T is erased at run time, so code that fills this list reflectively must be given the element
     * type from outside. Java serialization of this object succeeds only when every element is
     * itself Serializable.
     */
    private ArrayList<T> list;

    /**
     * Returns the stored reference itself, so changes made to the returned list show up in this
     * object.
     */
    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public String getResultCode() {
        return ResultCode;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment writes the field
     * without needing this.
     */
    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public String getTargetName() {
        return TargetName;
    }

    public void setTargetName(String targetName) {
        TargetName = targetName;
    }

}
