/*
 * Collects a project's income and expense statistics: totals, project identity, reward and expense
 * amounts with matching rate fields, an anticipated income, and a result code and message, all as
 * public strings.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * 模型->对应返回的
 */
public class PayStatisticsInfo implements Serializable {
    /**
     * The explicit id keeps earlier serialized forms readable after compatible changes, instead of
     * a computed default that shifts with the shape of the class.
     */
    public static final long serialVersionUID = -3689337682020920334L;
    /**
     * 总支出
     */
    public String Expend;
    /**
     * 总收入
     */
    public String Income;

    /**
     * 楼盘编码
     */
	public String newcode;

    /**
     * 城市
     */
	public String city;
    /**
     * 楼盘名称
     */
	public String projName;
    /**
     * 项目 aid
     */
	public String aid;
	public String HouseCount;
    /**
     * 累计业绩收入
     */
	public String leiJiYeJiIncome;
    /**
     * 带看奖励
     */
	public String DaiKanReward;
    /**
     * 带看奖励率
     */
	public String DaiKanRewardRate;
    /**
     * 佣金奖励
     */
	public String YongJinReward;
    /**
     * 成交奖励
     */
	public String ChengJIaoReward;
    /**
     * 暖场费
     */
	public String NuanChangExpend;
    /**
     * 暖场费率
     */
	public String NuanChangExpendRate;
    /**
     * 车费
     */
	public String CarExpend;
    /**
     * 车费率
     */
	public String CarExpendRate;
	/**
	 * Each Expend field is paired with an ExpendRate field; both are stored as given, and nothing
	 * here derives the rate from the amount.
	 */
	public String HYLPFExpend;
	public String HYLPFExpendRate;
	public String YardExpend;
	public String YardExpendRate;
	public String WBLWFExpend;
	public String WBLWFExpendRate;

    /**
     * 电开费
     */
	public String DianKaiExpend;
    /**
     * 企业支出
     */
	public String EnterpriseExpend;
	public String BDExpend;
    /**
     * 其他支出
     */
	public String OtherExpend;
    /**
     * 设备费
     */
	public String EquipmentExpend;
    /**
     * 礼品费
     */
	public String GiftExpend;
    /**
     * 看房团费用
     */
	public String SeeHouseGroupExpend;
    /**
     * 材料费
     */
	public String MaterialExpend;
    /**
     * 短信费用
     */
	public String SMSExpend;
    /**
     * 排名奖励
     */
	public String PaiMingReward;
	public String PRExpend;
	public String QuHuaLv;
    /**
     * 认筹奖励
     */
	public String RenChounReward;
    /**
     * 认筹奖励率
     */
	public String RenChounRewardRate;
    /**
     * 预计收入
     */
	public String AnticipatedIncome;
	/**
	 * The outcome code and message travel in the same object as the figures.
	 */
	public String ResultCode;
	public String ResultMsg;
    /**
     * 办卡收入
     */
	public String BanKaIncome;

}
