/*
 * Holds one order's detail record: buyer and contact, company, order identity and state, product,
 * seller, service period and money, and payment and cancel data. Each value is a private String
 * behind one getter and one setter. The accessors only read and assign, with no parsing, trimming
 * or checks, so null and malformed text pass through unchanged. toString lists every field in
 * declaration order, so it has to be extended by hand whenever a field is added.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 订单详情实体类
 */
public class OrderDetailsItemEntity implements Serializable{

	/**
	 * Every field is a String, so counts such as childCount and clueNum must be parsed before any
	 * arithmetic, and a null or blank value has to be handled first.
	 */
	private String buyer;
	private String childCount;

	private String city;
	private String clueNum;
	private String companyid;
	private String companyname;

	/**
	 * Contact name and phone sit side by side; nothing links them to custId or checks the phone
	 * format.
	 */
	private String contactName;
	private String contactTelePhone;
	private String custId;
	private String customerType;

	/**
	 * endTime and startTime are separate strings; no code here keeps endTime after startTime.
	 */
	private String endTime;
	private String groupCompany;
	private String jdata;
	private String launchCity;
	/**
	 * orderCode, orderId and orderState are set independently; changing the state does not touch
	 * the payment or cancel fields.
	 */
	private String orderCode;
	private String orderId;
	private String orderState;
	private String orderTime;
	private String orderType;
	private String paymentWay;
	/**
	 * The underscore carries into getProduct_code and setProduct_code, so a getter-based mapper
	 * sees a property named product_code.
	 */
	private String product_code;
	private String productType;

	/**
	 * Seller data is split over four fields, name, OA user id, passport id and phone, each set on
	 * its own.
	 */
	private String sellerName;
	private String sellerOAUserID;
	private String sellerPassPortID;
	private String sellerTelephone;

	/**
	 * The service start and end dates are plain text; any comparison of the period must parse them
	 * first.
	 */
	private String serviceDateEnd;
	private String serviceDateStart;
	private String serviceMoney;
	private String serviceType;

	private String startTime;
	private String thirdid;
	/**
	 * totalMoney and serviceMoney are amounts held as text; nothing here checks that they are
	 * numeric or that they agree.
	 */
	private String totalMoney;
	private String tradeDate;
	private String user;
	private String version;
	private String paymentState;
	/**
	 * Its accessors are spelled getCanceltime and setCanceltime, so bean introspection reports a
	 * property named canceltime rather than cancelTime; toString uses the same lowercase label.
	 */
	private String cancelTime;
	private String issyn;

	/**
	 * Getters return the stored String as is, or null if it was never set; Strings are immutable,
	 * so sharing the reference cannot change this object.
	 */
	public String getBuyer() {
		return buyer;
	}

	/**
	 * Setters assign the argument directly and accept null or any text; a later call overwrites
	 * the earlier value.
	 */
	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getChildCount() {
		return childCount;
	}

	public void setChildCount(String childCount) {
		this.childCount = childCount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getClueNum() {
		return clueNum;
	}

	public void setClueNum(String clueNum) {
		this.clueNum = clueNum;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactTelePhone() {
		return contactTelePhone;
	}

	public void setContactTelePhone(String contactTelePhone) {
		this.contactTelePhone = contactTelePhone;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGroupCompany() {
		return groupCompany;
	}

	public void setGroupCompany(String groupCompany) {
		this.groupCompany = groupCompany;
	}

	public String getJdata() {
		return jdata;
	}

	public void setJdata(String jdata) {
		this.jdata = jdata;
	}

	public String getLaunchCity() {
		return launchCity;
	}

	public void setLaunchCity(String launchCity) {
		this.launchCity = launchCity;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerOAUserID() {
		return sellerOAUserID;
	}

	public void setSellerOAUserID(String sellerOAUserID) {
		this.sellerOAUserID = sellerOAUserID;
	}

	public String getSellerPassPortID() {
		return sellerPassPortID;
	}

	public void setSellerPassPortID(String sellerPassPortID) {
		this.sellerPassPortID = sellerPassPortID;
	}

	public String getSellerTelephone() {
		return sellerTelephone;
	}

	public void setSellerTelephone(String sellerTelephone) {
		this.sellerTelephone = sellerTelephone;
	}

	public String getServiceDateEnd() {
		return serviceDateEnd;
	}

	public void setServiceDateEnd(String serviceDateEnd) {
		this.serviceDateEnd = serviceDateEnd;
	}

	public String getServiceDateStart() {
		return serviceDateStart;
	}

	public void setServiceDateStart(String serviceDateStart) {
		this.serviceDateStart = serviceDateStart;
	}

	public String getServiceMoney() {
		return serviceMoney;
	}

	public void setServiceMoney(String serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getThirdid() {
		return thirdid;
	}

	public void setThirdid(String thirdid) {
		this.thirdid = thirdid;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPaymentState() {
		return paymentState;
	}

	public void setPaymentState(String paymentState) {
		this.paymentState = paymentState;
	}

	/**
	 * Returns cancelTime; callers must use this spelling with a lowercase t.
	 */
	public String getCanceltime() {
		return cancelTime;
	}

	public void setCanceltime(String canceltime) {
		this.cancelTime = canceltime;
	}

	public String getIssyn() {
		return issyn;
	}

	public void setIssyn(String issyn) {
		this.issyn = issyn;
	}

	/**
	 * Builds name='value' pairs for all 39 fields in declaration order. String concatenation turns
	 * a null field into the text null, so with only buyer set to A the output starts
	 * OrderDetailsItemEntity{buyer='A', childCount='null', city='null'.
	 */
	@Override
	public String toString() {
		return "OrderDetailsItemEntity{" +
				"buyer='" + buyer + '\'' +
				", childCount='" + childCount + '\'' +
				", city='" + city + '\'' +
				", clueNum='" + clueNum + '\'' +
				", companyid='" + companyid + '\'' +
				", companyname='" + companyname + '\'' +
				", contactName='" + contactName + '\'' +
				", contactTelePhone='" + contactTelePhone + '\'' +
				", custId='" + custId + '\'' +
				", customerType='" + customerType + '\'' +
				", endTime='" + endTime + '\'' +
				", groupCompany='" + groupCompany + '\'' +
				", jdata='" + jdata + '\'' +
				", launchCity='" + launchCity + '\'' +
				", orderCode='" + orderCode + '\'' +
				", orderId='" + orderId + '\'' +
				", orderState='" + orderState + '\'' +
				", orderTime='" + orderTime + '\'' +
				", orderType='" + orderType + '\'' +
				", paymentWay='" + paymentWay + '\'' +
				", product_code='" + product_code + '\'' +
				", productType='" + productType + '\'' +
				", sellerName='" + sellerName + '\'' +
				", sellerOAUserID='" + sellerOAUserID + '\'' +
				", sellerPassPortID='" + sellerPassPortID + '\'' +
				", sellerTelephone='" + sellerTelephone + '\'' +
				", serviceDateEnd='" + serviceDateEnd + '\'' +
				", serviceDateStart='" + serviceDateStart + '\'' +
				", serviceMoney='" + serviceMoney + '\'' +
				", serviceType='" + serviceType + '\'' +
				", startTime='" + startTime + '\'' +
				", thirdid='" + thirdid + '\'' +
				", totalMoney='" + totalMoney + '\'' +
				", tradeDate='" + tradeDate + '\'' +
				", user='" + user + '\'' +
				", version='" + version + '\'' +
				", paymentState='" + paymentState + '\'' +
				", canceltime='" + cancelTime + '\'' +
				", issyn='" + issyn + '\'' +
				'}';
	}
}
