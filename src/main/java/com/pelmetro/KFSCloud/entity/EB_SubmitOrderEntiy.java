/*
 * Holds a submitted order: header fields for city, group, contract, title and amounts, plus a
 * producttype list of EB_SubmitOrderData lines.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

public class EB_SubmitOrderEntiy {
    /**
     * Each line repeats servicedatestart, servicedateend and transactionAmount, so header and line
     * values are stored separately and can differ.
     */
    public List<EB_SubmitOrderData> producttype;
    public String biz_id;
    public String cityname ;
    public String launchcity ;
    public String buymounth ;
    public String groupname ;
    public String servicedatestart ;
    public String productcode ;
    public String contractnametype ;
    public String newcode ;
    public String trade_type ;
    public String servicedateend ;
    public String subtitle ;
    public String subscription ;
    public String ContactTelephone ;
    public String transactionAmount ;
    public String dueAmount;
    public String title;
    public String productid ;
}
