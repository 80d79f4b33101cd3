/*
 * Holds one chat contact as public mutable fields. The five-argument constructor copies the name,
 * nickname, online state, delete flag and group id, then calls transform to fill in the display
 * name and IM name from whatever is present. In hashCode only name feeds the hash, and equals
 * falls back to managername when name is null. clone gives a shallow copy of the fields.
 */
package com.calderel.telvivel.entity;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.Serializable;

public class ImContact implements Serializable, Cloneable
{
    public int _id; // 数据库id
    /**
     * Starts as "1" when the no-argument constructor is used; the five-argument constructor
     * replaces it with its isdelete argument.
     */
    public String isdelete = "1";
    public String agentid; // 好友ID
    public String name; // 好友的用户名
    public String nickname; // 昵称
    public String potrait; // 梦软头像地址
    public String photourl; // 房产头像地址
    public String managername;
    public String online;
    public String contact_group_id; // 所属分组id
    public String agentname;
    public String RemarksName;
    public String imusername;
    public String username;
    /**
     * Read from ChatInit.getUserType() each time an instance is created, whichever constructor
     * runs.
     */
    public String usertype = ChatInit.getUserType();

    public String SoufunId;//房天下用户ID
    public String SoufunName;//房天下用户姓名
    public String LogoUrl;//头像地址
    public String CityName;//所在城市
    public String OrgName;//所属机构
    public String Phone;//二手房经纪人电话
    public String TrueName;
    public String Introduction;//个人简介
    public char FirstLetter;//名字首字母
    public String isStar;//立即详聊重点顾问标识

    public ImContact()
    {
    }

    public ImContact(String name, String nickname, String online, String isdelete, String contact_group_id)
    {
        this.name = name;
        this.nickname = nickname;
        this.online = online;
        this.isdelete = isdelete;
        this.contact_group_id = contact_group_id;
        // Must run after the assignments above, because transform reads nickname and name to
        // derive TrueName and imusername.
        transform();
    }

    /**
     * TrueName and imusername have no initializers, so they are still null when the constructor
     * calls this. TrueName then takes nickname, or name if nickname is null or empty, and in that
     * case nickname also becomes name. For example, name "a1" with nickname "" gives TrueName
     * "a1", nickname "a1" and imusername "a1".
     */
    private void transform(){
        if(TelviVelStringUtils.isNullOrEmpty(TrueName)){
            TrueName = nickname;
            if(TelviVelStringUtils.isNullOrEmpty(TrueName)){
                TrueName = name;
                nickname = name;
            }
        }else{
            if(TelviVelStringUtils.isNullOrEmpty(nickname)){
                nickname = TrueName;
            }
        }

        if(TelviVelStringUtils.isNullOrEmpty(imusername)){
            imusername = name;
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only name feeds the hash, so a contact with a null name hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ImContact))
            return false;
        ImContact other = (ImContact) obj;
        if (name == null)
        {
            // 没有用户名时按 managername 比较
            if (managername != null)
            {
                // The other contact's name is tried before its managername, so managername "m"
                // matches any contact named "m", whatever that contact's managername is.
                if (other.name != null)
                    return managername.equals(other.name);
                else if (other.managername != null)
                    return managername.equals(other.managername);
                else
                    return false;
            } else
            {
                // Two contacts with neither a name nor a managername fall through to the final
                // return and count as equal.
                if (other.name != null || other.managername != null)
                    return false;
            }
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ImContact{" +
                "_id=" + _id +
                ", name='" + name + '\'' +
                ", agentid='" + agentid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", potrait='" + potrait + '\'' +
                ", online='" + online + '\'' +
                ", isdelete='" + isdelete + '\'' +
                ", contact_group_id='" + contact_group_id + '\'' +
                ", managername='" + managername + '\'' +
                ", photourl='" + photourl + '\'' +
                ", agentname='" + agentname + '\'' +
                ", RemarksName='" + RemarksName + '\'' +
                ", imusername='" + imusername + '\'' +
                ", username='" + username + '\'' +
                ", usertype='" + usertype + '\'' +
                ", SoufunId='" + SoufunId + '\'' +
                ", SoufunName='" + SoufunName + '\'' +
                ", LogoUrl='" + LogoUrl + '\'' +
                ", CityName='" + CityName + '\'' +
                ", OrgName='" + OrgName + '\'' +
                ", Phone='" + Phone + '\'' +
                ", TrueName='" + TrueName + '\'' +
                ", Introduction='" + Introduction + '\'' +
                ", isStar='" + isStar + '\'' +
                '}';
    }

    @Override
    public ImContact clone() {
        ImContact o = null;
        try {
            // Object.clone copies each field value, so the String references are shared between
            // the original and the copy.
            o = (ImContact) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
