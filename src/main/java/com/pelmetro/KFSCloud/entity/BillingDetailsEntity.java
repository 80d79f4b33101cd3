/*
 * Holds one billing record as Gson reads it: every field carries a @SerializedName equal to its
 * own Java name, and public getter/setter pairs wrap the same public fields, so either route reads
 * and writes the same value. Amounts and counters are primitives, while times and identifiers stay
 * as strings and are not parsed here.
 */
package com.pelmetro.KFSCloud.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName: BillingDetailsEntity
 * @Description: 账单明细实体类
 */
public class BillingDetailsEntity implements Serializable {
	/**
	 * Gson builds objects through this no-argument constructor, so a key missing from the JSON
	 * leaves a primitive at its default. For example, type and inOutType read 0 and moneyQuantity
	 * reads 0.0, which cannot be told apart from an explicit zero.
	 */
	public BillingDetailsEntity() {
		super();
	}

	/**
	 * Each annotation fixes the JSON key, so a field can be renamed without changing the wire
	 * format as long as its annotation string is left as it is.
	 */
	@SerializedName("description")
	public String description;

	@SerializedName("createTime")
	public String createTime;

	@SerializedName("title")
	public String title;

	@SerializedName("moneyQuantity")
	public double moneyQuantity;

	@SerializedName("sequenceID")
	public String sequenceID;

	@SerializedName("type")
	public int type;

	@SerializedName("inOutType")
	public int inOutType;

	@SerializedName("afterBalanceQuantity")
	public double afterBalanceQuantity;

	@SerializedName("cityID")
	public String cityID;

	@SerializedName("results")
	public String results;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getMoneyQuantity() {
		return moneyQuantity;
	}

	public void setMoneyQuantity(double moneyQuantity) {
		this.moneyQuantity = moneyQuantity;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInOutType() {
		return inOutType;
	}

	public void setInOutType(int inOutType) {
		this.inOutType = inOutType;
	}

	public double getAfterBalanceQuantity() {
		return afterBalanceQuantity;
	}

	public void setAfterBalanceQuantity(double afterBalanceQuantity) {
		this.afterBalanceQuantity = afterBalanceQuantity;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}

}
