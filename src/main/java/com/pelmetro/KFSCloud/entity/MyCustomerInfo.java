/*
 * Holds one customer record as flat String fields covering the follow-up agent, the project, the
 * customer's stated needs, and reporting and deal status, plus a generic list reached only through
 * getList and setList. Every value, counts, amounts and times included, is text, so callers parse
 * before any arithmetic or comparison. Several fields differ only in letter case or spelling and
 * are separate, unlinked fields.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页顾问信息
 */
public class MyCustomerInfo<T> implements Serializable {

    /**
     * A fixed id keeps serialized objects readable after compatible field changes, instead of
     * relying on a computed default.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 跟进顾问
     */
    public String agent_id;
    /**
     * 跟进顾问手机号码
     */
    public String agent_mobile;
    /**
     * 跟进顾问名字
     */
    public String agent_username;
    /**
     * 楼盘名称
     */
    public String projname;

    /**
     * 楼盘代码
     */
    public String newcode;
    /**
     * 跟进人姓名
     */
    public String c_username;
    /**
     * 更新人
     */
    public String updatename;
    
    
    /**
     * 下次回访 时间(APP首页使用字段)
     */
    public  String yuyuetime;
    /** 领奖状态  1 已领奖  2 未领奖*/
    public   String  status;
    /** 红包数量*/
    public   String  redbagcount;
    /** 信息描述*/
    public   String  message;
    
    /**
     * 客户星级水平
     */
    public  String customerstate;
    /**
     * 跟进次数
     */
	public String trail_count;
	/**
	 * 销售状态
	 */
	public String saleStatus;
	/**
	 * Java names are case sensitive, so salestatus is a separate field from saleStatus; setting
	 * one leaves the other unchanged, and a reader must know which one was filled.
	 */
	public String salestatus;
	public String is_delayed;
	public String iscollected;

    /*-----------------客户详情返回字段-----------------------------------------------------------------------*/
	public String agent_realname;
	public String agent_company;
	/**
	 * 是否可报备
	 */
	public String isCanSale;
	
	/**
	 * Separate from newcode; nothing here copies one into the other.
	 */
	public String _newcode;
	
	/**
	 * 客户来源
	 */
	public String origin;
	/**
	 * 客户信息提供人
	 */
	public String fangyuaninfo;
    /**
     * 客户来源
     */
	public String  customer_source;
	public String    buy_motive;
	/**
	 * 客户需求
	 */
	public String    require_remark;
	/**
	 * 客户意向区域
	 */
	public String    intent_area;
	public String   intent_circle;
	public String   live_area;
	public String   qualification;
	public String    car_type;
	public String   profession;
	public String  hukou;
	public String  huxing_desc;
	public String  pay_ability;
	public String  gender;
	/**
	 * 客户购房目的
	 */
	public String require_purpose;
	/**
	 * 客户预算
	 */
	public String require_price;
	/**
	 * 面积
	 */
	public String house_pattern;
	/**
	 * 关注楼盘
	 */
	public String focus;
	public String deny_source ;
	
	/**
	 * 带看情况
	 */
	public String  isKanfang;
	/**
	 * Minimum and maximum are independent strings; nothing here checks that the minimum is not
	 * above the maximum.
	 */
	public String  require_price_min;
	public String  require_price_max;
	public String  require_trail;
	public String  require_projname;
	public String  require_huxing;
	public String  require_louceng;
	/**
	 * 报备成功时间
	 */
	public String lastupdatetime;
	public String delayDate;
	
    public String customer_intent;
    /**
     *判断1级或者非1级后所需转介字段
     */
	public String IsTransfer;
	public String  family_structure;
	public String  customer_character;
	/**
	 * 我的置业顾问编号
	 */
	public String zygwid;
	public String servicemoney;
	/**
	 * 上限
	 */
	public String  income_max;
	/**
	 * 下限
	 */
	public String  income_min;
	public String  income;
	public String  chargepattern;
	/**
	 * 结婚时间
	 */
	public String  haveLicenseTime;
	/**
	 * 禁报
	 */
	public String  mallid;
	public String  mobile;
	/**
	 * 是否到访
	 */
	public String isbanka;
	/**
	 * 反馈结果
	 */
	public String result;
	
	public String  aid;
	/**
	 * 认购状态
	 */
	public String  yeji_backstatus;
	public String  iscangiveup;
	/**
	 * 截至有效时间
	 */
	public String validTime;
	public String  realname;
    public String  BaobeiShow;
    /**
     * 下定状态
     */
    public String  yeji_status;
    public String  yeji_type;
    public String  noRgDate;
    public String  yeji_paystatus;
	/**
	 *注册
	 */
	public String  passport_id;
	
	/**
	 * 是否有贷款
	 */
	public String ishaveloan;
	/**
	 * 验证到期扫描 1为 即将到期
	 */
	public String usedType;
	/**
	 * 注册的城市
	 */
	public String city;
	/**
	 * 客户分类 1 普通客户  ，2黑名单，3扫楼,4 5 注册，6意向，7专属 ，8推荐    
	 */
	public String contact_type;
	/**
	 * 首次报备时间
	 */
	public String createTime;
	public String money;
	public String  contactid;
	public String  qkdimg;
	public String  add_time;
	/***
	 * 报备代表项目ID
	 */
	public String  loupanhao;
	public String  known_way;
	public String  createtime;
	public String  mainid;
	public String  bindtime;
	/**
	 * Differs from isKanfang above by the case of one letter, so the two can hold different
	 * values.
	 */
	public String  isKanFang;
	public String  orgin;
	
	/**
	 * Separate from IsTransfer declared earlier; the two differ only in the case of the first
	 * letter.
	 */
	public String isTransfer;

    /**
     * Private, so it is reached only through getList and setList; it stays null until setList is
     * called.
     */
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }

    /**
     * Keeps the caller's list without copying; if any element is not Serializable, serializing
     * this object fails.
     */
    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    
}
