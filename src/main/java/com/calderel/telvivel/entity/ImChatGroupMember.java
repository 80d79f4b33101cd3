/*
 * Serializable group member record built from an ImContact or a TelviVelUserInfo, copying
 * identity, contact and profile fields into public fields. Each of the three filling constructors
 * ends by calling transform, which fills blank display names, imusername and avatar fields from
 * one another, so later readers get fallbacks the source object lacked. The no-arg constructor
 * skips this and leaves every field null or zero.
 */
package com.calderel.telvivel.entity;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.Serializable;

public class ImChatGroupMember implements Serializable {
	public int _id; // 主键id
	public String contact_id; // 联系人id
	public String chat_group_id; // 群号
	public String name;// 群成员名字
	public String nickname; // 联系人昵称
	public String chat_group_name;
	public String chat_group_name_card;// 群昵称
	public String chat_group_potrait;// 群成员头像
	public String online; // 在线状态 0 在线，1 下线
	public String company; // 公司
	public String tel; // 电话
	public String district; // 区县
	public String comarea;
	public String city; // 所在城市
	public String isdelete; // 服务器是否有删除--0:正常
	public String joinTime;//加入群时间
	public String jobskill;//职业技能
	public String interest;//兴趣爱好
	public String motto;//座右铭、暗语
	public String imusername;//用户Imname;
	public String username;//用户名
	public String usertype;//用户类型
	public String SoufunId;//用户的id
	public String SoufunName;//用户的名字
	public String LogoUrl;//用户的head
	public String CityName;//用户的城市
	public String OrgName;//用户的公司名字
	public String Phone;//用户的手机号
	public String TrueName;//用户的真实姓名
	public String Introduction;//用户的个人说明
	public String RemarksName;//用户的备注名
	
	/**
	 * With a non-empty jid, the member takes the group id, name, nickname and portrait from the
	 * contact. Otherwise it takes the portrait from photourl, the name from managername and
	 * contact_id from agentid, and chat_group_id stays null.
	 */
	public ImChatGroupMember(ImContact agent,String jid){
		if(!TelviVelStringUtils.isNullOrEmpty(jid)){
			chat_group_id = jid;
			name = agent.name;
			nickname = agent.nickname;
			chat_group_potrait = agent.potrait;
		}else{
			chat_group_potrait = agent.photourl;
			name = agent.managername;
			contact_id = agent.agentid;
		}
		imusername = agent.imusername;
		nickname = agent.nickname;
		username = agent.username;
		usertype = agent.usertype;
		SoufunId = agent.SoufunId;
		SoufunName = agent.SoufunName;
		LogoUrl = agent.LogoUrl;
		CityName = agent.CityName;
		OrgName = agent.OrgName;
		Phone = agent.Phone;
		TrueName = agent.TrueName;
		Introduction = agent.Introduction;
		RemarksName = agent.RemarksName;
		transform();
	}
	
	/**
	 * Name fallback order is TrueName, then nickname, then name. Example: with TrueName and
	 * nickname empty and name "amy", both become "amy". With TrueName "Bo" and an empty nickname,
	 * nickname becomes "Bo". With only TrueName empty, it copies nickname.
	 */
	private void transform(){
		if(TelviVelStringUtils.isNullOrEmpty(TrueName)){
			TrueName= nickname;
			if(TelviVelStringUtils.isNullOrEmpty(TrueName)){
				TrueName= name;
				nickname = name;
			}
		}else{
			if(TelviVelStringUtils.isNullOrEmpty(nickname)){
				nickname = TrueName;
			}
		}
		// imusername falls back to name, which may itself be null.
		if(TelviVelStringUtils.isNullOrEmpty(imusername)){
			imusername = name;
		}
		// The two avatar fields back each other up, and whichever is empty takes the other. If
		// both are empty, chat_group_potrait takes LogoUrl's empty or null value.
		if(TelviVelStringUtils.isNullOrEmpty(chat_group_potrait)){
			chat_group_potrait = LogoUrl;
		}else{
			if(TelviVelStringUtils.isNullOrEmpty(LogoUrl)){
				LogoUrl = chat_group_potrait;
			}
		}
	}

	/**
	 * Does not call transform, so no fallbacks are applied.
	 */
	public ImChatGroupMember() {
		super();
	}
	
	/**
	 * nickname comes from agentname, and the display name comes from the argument rather than the
	 * contact. LogoUrl falls back to photourl and usertype to "home" before transform runs, so
	 * transform's avatar step finds both avatar fields already set when photourl is present.
	 */
	public ImChatGroupMember(ImContact user, String name, String online, String chatGroupId){
		this.nickname = user.agentname;
		this.contact_id = user.agentid;
		this.name = name;
		this.chat_group_potrait = user.photourl;
		this.online = online;
		this.tel = user.Phone;
		this.city = user.CityName;
		this.chat_group_id = chatGroupId;
		this.username = user.username;
		this.imusername = user.imusername;

		this.usertype = user.usertype;
		this.SoufunId = user.SoufunId;
		this.SoufunName = user.SoufunName;
		this.LogoUrl = user.LogoUrl;
		this.CityName = user.CityName;
		this.OrgName = user.OrgName;
		this.Phone = user.Phone;
		this.TrueName = user.TrueName;
		this.Introduction = user.Introduction;
		this.RemarksName = user.RemarksName;
		if(TelviVelStringUtils.isNullOrEmpty(LogoUrl)){
			LogoUrl= user.photourl;
		}
		if(TelviVelStringUtils.isNullOrEmpty(usertype)){
			usertype= "home";
		}
		transform();
	}

	/**
	 * name comes from ChatInit.getImusername(), both avatar fields come from photourl, and
	 * contact_id comes from soufunid. TrueName and imusername start unset, so transform fills them
	 * from nickname or name.
	 */
	public ImChatGroupMember(TelviVelUserInfo user, String online, String chatGroupId) {
		this.chat_group_id = chatGroupId;
		this.nickname = user.agentname;
		this.contact_id = user.soufunid;
		this.name = ChatInit.getImusername();
		this.chat_group_potrait = user.photourl;
		this.LogoUrl = user.photourl;
		this.online = online;
		this.company = user.companyname;
		this.tel = user.mobilecode;
		this.city = user.cityname;
		transform();
	}

	/**
	 * Lists every field in declaration order, so a new field must be appended here too.
	 */
	@Override
	public String toString() {
		return "ImChatGroupMember [_id=" + _id
				+ ", contact_id=" + contact_id
				+ ", chat_group_id=" + chat_group_id
				+ ", name=" + name
				+ ", nickname=" + nickname
				+ ", chat_group_name=" + chat_group_name
				+ ", chat_group_name_card=" + chat_group_name_card
				+ ", chat_group_potrait=" + chat_group_potrait
				+ ", online=" + online
				+ ", company=" + company
				+ ", tel=" + tel
				+ ", district=" + district
				+ ", comarea=" + comarea
				+ ", city=" + city
				+ ", isdelete=" + isdelete
				+", joinTime="+joinTime
				+",jobskill="+jobskill
				+",interest="+interest
				+",motto="+motto
				+",imusername="+imusername
				+",username="+username
				+",usertype="+usertype 
				+",SoufunId="+SoufunId
				+",SoufunName="+SoufunName
				+",LogoUrl="+LogoUrl
				+",CityName="+CityName
				+",OrgName="+OrgName
				+",Phone="+Phone
				+",TrueName="+TrueName
				+",Introduction="+Introduction
				+",RemarksName="+RemarksName
				+ "]";
	}

}
