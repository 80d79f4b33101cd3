/*
 * Holds the customer profile: the projects, total prices, districts, layouts and area a customer
 * follows, plus a suggested call time. Each value is one public string with a plain getter and
 * setter. TXY_CustomerDetailsResult embeds one instance as CustomerPicture and prints it through
 * this toString. Nothing is split, parsed or validated here, so a list or range a producer packs
 * into one string stays packed.
 */
package com.pelmetro.KFSCloud.entity;

public class TXY_CustomerPictureInfo {
    /**
     * Not checked against any identifier on the enclosing details record.
     */
    public String CustomerId;//用户id
    public String ConcernedProjects;//主要关注项目
    /**
     * Price and area are unparsed text with no unit handling, so comparing them directly compares
     * strings. For example, "900" sorts after "1200".
     */
    public String ConcernedTotalPrices;//关注楼盘总价
    public String ConcernedDistricts;//关注区域
    public String ConcernedStyles;//关注户型
    public String ConcernedArea;//关注面积
    /**
     * Kept as text. Nothing here interprets it as a time or schedules anything from it.
     */
    public String ProposedCallTime;//建议联系时间

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getConcernedProjects() {
        return ConcernedProjects;
    }

    public void setConcernedProjects(String concernedProjects) {
        ConcernedProjects = concernedProjects;
    }

    public String getConcernedTotalPrices() {
        return ConcernedTotalPrices;
    }

    public void setConcernedTotalPrices(String concernedTotalPrices) {
        ConcernedTotalPrices = concernedTotalPrices;
    }

    public String getConcernedDistricts() {
        return ConcernedDistricts;
    }

    public void setConcernedDistricts(String concernedDistricts) {
        ConcernedDistricts = concernedDistricts;
    }

    public String getConcernedStyles() {
        return ConcernedStyles;
    }

    public void setConcernedStyles(String concernedStyles) {
        ConcernedStyles = concernedStyles;
    }

    public String getConcernedArea() {
        return ConcernedArea;
    }

    public void setConcernedArea(String concernedArea) {
        ConcernedArea = concernedArea;
    }

    public String getProposedCallTime() {
        return ProposedCallTime;
    }

    public void setProposedCallTime(String proposedCallTime) {
        ProposedCallTime = proposedCallTime;
    }

    /**
     * All seven fields print single-quoted in declaration order.
     */
    @Override
    public String toString() {
        return "CustomerPictureInfo{" +
                "CustomerId='" + CustomerId + '\'' +
                ", ConcernedProjects='" + ConcernedProjects + '\'' +
                ", ConcernedTotalPrices='" + ConcernedTotalPrices + '\'' +
                ", ConcernedDistricts='" + ConcernedDistricts + '\'' +
                ", ConcernedStyles='" + ConcernedStyles + '\'' +
                ", ConcernedArea='" + ConcernedArea + '\'' +
                ", ProposedCallTime='" + ProposedCallTime + '\'' +
                '}';
    }
}
