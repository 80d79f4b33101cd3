/*
 * Holds a customer's stated interests (projects, total prices, districts, layouts and area) plus a
 * proposed time to call, all as strings. An instance sits in EB_CustomerDetail's CustomerPicture
 * field, and getter/setter pairs mirror the public fields.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class EB_CustomerPicture implements Serializable {
    /**
     * 客户关注信息
     */
    public String ConcernedProjects; //关注楼盘
    public String ConcernedTotalPrices; //关注总价
    public String ConcernedDistricts; //关注区域
    public String ConcernedStyles; //关注户型
    public String ConcernedArea; //关注面积
    /**
     * This is the only field that starts lower-case, which is why its setter, unlike the others,
     * needs this. to reach the field past the same-named parameter.
     */
    public String proposedCallTime;//拨号时间

    public String getConcernedProjects() {
        return ConcernedProjects;
    }

    public void setConcernedProjects(String concernedProjects) {
        // Capitalised fields differ from their lower-case parameters, so a bare assignment already
        // targets the field.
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
        return proposedCallTime;
    }

    public void setProposedCallTime(String proposedCallTime) {
        this.proposedCallTime = proposedCallTime;
    }

    /**
     * Prints all six fields quoted; this text is what appears inside EB_CustomerDetail's own
     * toString output.
     */
    @Override
    public String toString() {
        return "EB_CustomerPicture{" +
                "ConcernedProjects='" + ConcernedProjects + '\'' +
                ", ConcernedTotalPrices='" + ConcernedTotalPrices + '\'' +
                ", ConcernedDistricts='" + ConcernedDistricts + '\'' +
                ", ConcernedStyles='" + ConcernedStyles + '\'' +
                ", ConcernedArea='" + ConcernedArea + '\'' +
                ", proposedCallTime='" + proposedCallTime + '\'' +
                '}';
    }
}
