/*
 * Holds one customer state change: creation time, state, amount, room number and finished flag.
 * All are strings with plain accessors.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

public class UserStateChangeOut implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
	public String CreateTime;
	
	
	public String UserState;
	
	
	/**
	 * The amount is kept as text, so no rounding or arithmetic happens here.
	 */
	public String Money;
	
	
	public String RoomNumber;
	
	
	/**
	 * A string, not a boolean, so checks must match the exact text assigned.
	 */
	public String IsFinished;


	public String getCreateTime() {
		return CreateTime;
	}


	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}


	public String getUserState() {
		return UserState;
	}


	public void setUserState(String userState) {
		UserState = userState;
	}


	public String getMoney() {
		return Money;
	}


	public void setMoney(String money) {
		Money = money;
	}


	public String getRoomNumber() {
		return RoomNumber;
	}


	public void setRoomNumber(String roomNumber) {
		RoomNumber = roomNumber;
	}


	public String getIsFinished() {
		return IsFinished;
	}


	public void setIsFinished(String isFinished) {
		IsFinished = isFinished;
	}
}
