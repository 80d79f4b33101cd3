/*
 * Holds four customer counts as strings (online, visitor, broker and user_total), with
 * getter/setter pairs over the same public fields. Nothing here checks that user_total matches the
 * others.
 */
package com.pelmetro.KFSCloud.entity;

public class CustomerTotal {
	public String	online;
	public String	visitor;
	public String	broker;
	public String	user_total;

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getBroker() {
		return broker;
	}

	public void setBroker(String broker) {
		this.broker = broker;
	}

	public String getVisitor() {
		return visitor;
	}

	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}

	public String getUser_total() {
		return user_total;
	}

	public void setUser_total(String user_total) {
		this.user_total = user_total;
	}

}
