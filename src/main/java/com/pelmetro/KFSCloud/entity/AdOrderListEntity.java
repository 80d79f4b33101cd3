/*
 * Holds one page of ad orders: a total count, a result code, a message and a list of
 * OrderDataBean. Each order keeps its fields private behind getters and setters. Identifiers,
 * dates and names are strings; amounts, states and flags are ints. Fields and accessors are
 * interleaved, and some fields are declared below the methods that use them, which Java allows.
 * Nothing here checks or converts values, so an int that is never set reads as 0 and a string
 * reads as null.
 */
package com.pelmetro.KFSCloud.entity;

import java.util.List;

public class AdOrderListEntity {

    /**
     * TotalCount is stored on its own; nothing in this class ties it to the size of Data.
     */
    private int TotalCount;
    private int Result;
    private String Message;

    /**
     * Null until setData is called. getData returns this same list, so changing that list changes
     * the entity.
     */
    private List<OrderDataBean> Data;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<OrderDataBean> getData() {
        return Data;
    }

    public void setData(List<OrderDataBean> Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so orders can be built and added to Data without an enclosing
     * AdOrderListEntity.
     */
    public static class OrderDataBean {
        private String CustId;
        private String OrderId;
        private String OrderCode;
        private String ServiceType;
        /**
         * ServiceMoney and TotalMoney are ints, so they keep whole amounts only and cannot hold
         * values above 2147483647.
         */
        private int ServiceMoney;
        private String PaymentWay;
        /**
         * OrderState, CustomerType and IsSyn read as 0 when never set, which a caller cannot tell
         * apart from a real 0.
         */
        private int OrderState;
        private String Buyer;
        private String City;
        private String ProductType;
        private String User;
        /**
         * ServiceDateStart, ServiceDateEnd, CancelTime and the other dates are strings, so
         * comparing them compares text rather than time.
         */
        private String ServiceDateStart;
        private String ServiceDateEnd;
        private int TotalMoney;
        private int CustomerType;
        private int IsSyn;
        private String CancelTime;
        private int ChildCount;//子订单数量

        public int getChildCount() {
            return ChildCount;
        }

        /**
         * The parameter is lower-case, so the bare name ChildCount here means the field. If the
         * parameter were renamed to ChildCount, this line would assign the parameter to itself and
         * leave the field unchanged; the same holds for every setter here written without this.
         */
        public void setChildCount(int childCount) {
            ChildCount = childCount;
        }

        /**
         * StartTime and EndTime sit apart from ServiceDateStart and ServiceDateEnd; nothing in
         * this class links the two pairs.
         */
        private String StartTime;
        private String EndTime;

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        private String OrderTime;
        private String ContactName;
        private String ContactTelePhone;
        private String SellerName;
        private String SellerTelephone;
        /**
         * SellerPassPortID and SellerOAUserID are ints, while most other ids here, such as OrderId
         * and CustId, are strings.
         */
        private int SellerPassPortID;
        private int SellerOAUserID;
        private String LaunchCity;
        private String GroupCompany;
        private String AgentUserName;
        private String TradeDate;
        /**
         * version, companyid, companyname, thirdid and product_code use lower-case or underscored
         * names, unlike the other fields. Any tool that maps by field name depends on these exact
         * spellings.
         */
        private String version;
        private int companyid;
        private String companyname;
        private String thirdid;
        private int ClueNum;
        private String product_code;

        /**
         * Jdata is declared below this getter. It returns null until setJdata is called.
         */
        public JdataBean getJdata() {
            return Jdata;
        }

        public void setJdata(JdataBean jdata) {
            Jdata = jdata;
        }

        private JdataBean Jdata;

        public String getProduct_code() {
            return product_code;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }
        public String getThirdid() {
            return thirdid;
        }

        public void setThirdid(String thirdid) {
            this.thirdid = thirdid;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public int getCompanyid() {
            return companyid;
        }

        public void setCompanyid(int companyid) {
            this.companyid = companyid;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getClueNum() {
            return ClueNum;
        }

        public void setClueNum(int clueNum) {
            ClueNum = clueNum;
        }
        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String OrderTime) {
            this.OrderTime = OrderTime;
        }

        public String getContactName() {
            return ContactName;
        }

        public void setContactName(String ContactName) {
            this.ContactName = ContactName;
        }

        public String getContactTelePhone() {
            return ContactTelePhone;
        }

        public void setContactTelePhone(String ContactTelePhone) {
            this.ContactTelePhone = ContactTelePhone;
        }

        public String getSellerName() {
            return SellerName;
        }

        public void setSellerName(String SellerName) {
            this.SellerName = SellerName;
        }

        public String getSellerTelephone() {
            return SellerTelephone;
        }

        public void setSellerTelephone(String SellerTelephone) {
            this.SellerTelephone = SellerTelephone;
        }

        public int getSellerPassPortID() {
            return SellerPassPortID;
        }

        public void setSellerPassPortID(int SellerPassPortID) {
            this.SellerPassPortID = SellerPassPortID;
        }

        public int getSellerOAUserID() {
            return SellerOAUserID;
        }

        public void setSellerOAUserID(int SellerOAUserID) {
            this.SellerOAUserID = SellerOAUserID;
        }

        public String getLaunchCity() {
            return LaunchCity;
        }

        public void setLaunchCity(String LaunchCity) {
            this.LaunchCity = LaunchCity;
        }

        public String getGroupCompany() {
            return GroupCompany;
        }

        public void setGroupCompany(String GroupCompany) {
            this.GroupCompany = GroupCompany;
        }

        public String getAgentUserName() {
            return AgentUserName;
        }

        public void setAgentUserName(String AgentUserName) {
            this.AgentUserName = AgentUserName;
        }

        public String getTradeDate() {
            return TradeDate;
        }

        public void setTradeDate(String TradeDate) {
            this.TradeDate = TradeDate;
        }

        public String getCustId() {
            return CustId;
        }

        public void setCustId(String CustId) {
            this.CustId = CustId;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getOrderCode() {
            return OrderCode;
        }

        public void setOrderCode(String OrderCode) {
            this.OrderCode = OrderCode;
        }

        public String getServiceType() {
            return ServiceType;
        }

        public void setServiceType(String ServiceType) {
            this.ServiceType = ServiceType;
        }

        public int getServiceMoney() {
            return ServiceMoney;
        }

        public void setServiceMoney(int ServiceMoney) {
            this.ServiceMoney = ServiceMoney;
        }

        public String getPaymentWay() {
            return PaymentWay;
        }

        public void setPaymentWay(String PaymentWay) {
            this.PaymentWay = PaymentWay;
        }

        public int getOrderState() {
            return OrderState;
        }

        public void setOrderState(int OrderState) {
            this.OrderState = OrderState;
        }

        public String getBuyer() {
            return Buyer;
        }

        public void setBuyer(String Buyer) {
            this.Buyer = Buyer;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getProductType() {
            return ProductType;
        }

        public void setProductType(String ProductType) {
            this.ProductType = ProductType;
        }

        public String getUser() {
            return User;
        }

        public void setUser(String User) {
            this.User = User;
        }

        public String getServiceDateStart() {
            return ServiceDateStart;
        }

        public void setServiceDateStart(String ServiceDateStart) {
            this.ServiceDateStart = ServiceDateStart;
        }

        public String getServiceDateEnd() {
            return ServiceDateEnd;
        }

        public void setServiceDateEnd(String ServiceDateEnd) {
            this.ServiceDateEnd = ServiceDateEnd;
        }

        public int getTotalMoney() {
            return TotalMoney;
        }

        public void setTotalMoney(int TotalMoney) {
            this.TotalMoney = TotalMoney;
        }

        /**
         * Declared here among the accessors, unlike the fields at the top; it starts at 0.
         */
        private int orderType;

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public int getCustomerType() {
            return CustomerType;
        }

        public void setCustomerType(int CustomerType) {
            this.CustomerType = CustomerType;
        }

        public int getIsSyn() {
            return IsSyn;
        }

        public void setIsSyn(int IsSyn) {
            this.IsSyn = IsSyn;
        }

        public String getCancelTime() {
            return CancelTime;
        }

        public void setCancelTime(String CancelTime) {
            this.CancelTime = CancelTime;
        }

        /**
         * Declares no fields or methods, so an instance holds no data of its own.
         */
        public static class JdataBean {
        }
    }
}
