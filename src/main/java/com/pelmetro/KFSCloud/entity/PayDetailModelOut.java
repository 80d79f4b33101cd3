/*
 * Describes one payment record: ids, the payment object, status, type, amount, remark, dates, the
 * agreement validity window, and links to letters, contracts and receipts. Each field is public
 * and also has a getter and setter that only read or assign it, so both routes reach the same
 * value. Nothing validates the amounts, dates or status text.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class PayDetailModelOut implements Serializable {
	/**
	 * Serialize id
	 */
	private static final long serialVersionUID = 1L;
    /**
     * 支付id
     */
	public String PayId;
    /**
     * 支付对象
     */
	public String PayObject;

	/**
	 * 佣金款项申请有效期开始时间
	 */
	public String AgreementBtime;
	/**
	 * 佣金款项申请有效期截止时间
	 */
	public String AgreementEtime;
	/**
	 * 电子合同编号
	 */
	public String agreementCode;
    /**
     * 待审核，通过，驳回
     */
	public String PayStatus;
    /**
     * 支付类型
     */
	public String PayType;
    /**
     * 备注
     */
	public String Remark;
    /**
     * 日期
     */
	public String AddTime;
    /**
     * 支付金额
     */
	public String PayMoney;
    /**
     * 支付详情
     */
	public String PayCName;
    /**
     * 保证书
     */
	public String EnsureLetter;
    /**
     * 电子合同
     */
	public String AgreementUrl;
    /**
     * 认购凭证
     */
	public String DealCertificate;
    /**
     * 收款凭证
     */
	public String PayCertificate;
    /**
     * 发票凭证
     */
	public String Invoice;
	public String IssueType;

	/**
	 * Separate from Remark; setting PayStatus to a rejection does not fill it.
	 */
	public String DeclineNote;

	/**
	 * The start and end of the validity window are independent strings; no code here checks that
	 * the start comes before the end.
	 */
	public String getAgreementBtime() {
		return AgreementBtime;
	}

	/**
	 * Assigns without this because the parameter starts lowercase and the field uppercase, so the
	 * names do not clash; renaming the parameter to match the field would make this a
	 * self-assignment.
	 */
	public void setAgreementBtime(String agreementBtime) {
		AgreementBtime = agreementBtime;
	}

	public String getAgreementEtime() {
		return AgreementEtime;
	}

	public void setAgreementEtime(String agreementEtime) {
		AgreementEtime = agreementEtime;
	}

	public String getAgreementCode() {
		return agreementCode;
	}

	/**
	 * The field is lowercase like its parameter, so this. is needed to reach the field.
	 */
	public void setAgreementCode(String agreementCode) {
		this.agreementCode = agreementCode;
	}

	/**
	 * Bean naming derives the property payId from this getter while the public field is PayId, so
	 * field-based and getter-based mappers see different names.
	 */
	public String getPayId() {
		return PayId;
	}

	public String getPayObject() {
		return PayObject;
	}

	public void setPayObject(String payObject) {
		PayObject = payObject;
	}

	public void setPayId(String payId) {
		PayId = payId;
	}

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public String getDeclineNote() {
		return DeclineNote;
	}

	public void setDeclineNote(String declineNote) {
		DeclineNote = declineNote;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(String payMoney) {
		PayMoney = payMoney;
	}

	public String getPayCName() {
		return PayCName;
	}

	public void setPayCName(String payCName) {
		PayCName = payCName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getEnsureLetter() {
		return EnsureLetter;
	}

	public void setEnsureLetter(String ensureLetter) {
		EnsureLetter = ensureLetter;
	}

	public String getAgreementUrl() {
		return AgreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		AgreementUrl = agreementUrl;
	}

	public String getDealCertificate() {
		return DealCertificate;
	}

	public void setDealCertificate(String dealCertificate) {
		DealCertificate = dealCertificate;
	}

	public String getPayCertificate() {
		return PayCertificate;
	}

	public void setPayCertificate(String payCertificate) {
		PayCertificate = payCertificate;
	}

	public String getInvoice() {
		return Invoice;
	}

	public void setInvoice(String invoice) {
		Invoice = invoice;
	}

	public String getIssueType() {
		return IssueType;
	}

	public void setIssueType(String issueType) {
		IssueType = issueType;
	}

}
