/*
 * Holds one follow-up entry in TXY_CustomerDetailsResult.FollowList: when it was added, its text,
 * who added it, their role, and which input type to show. Values are public strings, and most have
 * plain accessors. Nothing here sorts or groups entries, so list order is whatever the producer
 * supplied.
 */
package com.pelmetro.KFSCloud.entity;

public class TXY_FollowListInfo {
    /**
     * Unparsed time text, so ordering entries by it directly is a string comparison.
     */
    public String InsertTime;//跟进时间
    public String FollowContent;//跟进内容
    public String UserID;//用户id
    public String UserRealName;//姓名
    public String UserRole;//权限角色ID
    /**
     * Getter-only, and the value is matched as text against the input names listed in the existing
     * comment.
     */
    public String FllowType;//需要展示的input框input_phone_1 电话input_date_1 日期input_adress_1城市

    public String getFllowType() {
        return FllowType;
    }

    public String getInsertTime() {
        return InsertTime;
    }

    public void setInsertTime(String insertTime) {
        InsertTime = insertTime;
    }

    public String getFollowContent() {
        return FollowContent;
    }

    public void setFollowContent(String followContent) {
        FollowContent = followContent;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserRealName() {
        return UserRealName;
    }

    public void setUserRealName(String userRealName) {
        UserRealName = userRealName;
    }

    public String getUserRole() {
        return UserRole;
    }

    public void setUserRole(String userRole) {
        UserRole = userRole;
    }

    /**
     * Prints the five fields that have setters, each single-quoted.
     */
    @Override
    public String toString() {
        return "FollowListInfo{" +
                "InsertTime='" + InsertTime + '\'' +
                ", FollowContent='" + FollowContent + '\'' +
                ", UserID='" + UserID + '\'' +
                ", UserRealName='" + UserRealName + '\'' +
                ", UserRole='" + UserRole + '\'' +
                '}';
    }
}
