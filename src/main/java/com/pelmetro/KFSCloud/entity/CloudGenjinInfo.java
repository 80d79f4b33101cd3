/*
 * Holds one deal follow-up record as flat public fields: text, images and voice, audit state, unit
 * and floor details, money amounts, red-packet data and channel income figures. All of them are
 * strings except viewtype and redbag_count. viewtype is an int tag that defaults to -1 and is set
 * through the int constructor. The fixed serialVersionUID keeps serialized copies readable across
 * compatible field changes.
 */
package com.pelmetro.KFSCloud.entity;

import java.io.Serializable;

/**
 * @ClassName: CloudGenjinInfo
 * @Description: 云购
 */
public class CloudGenjinInfo implements Serializable {
	/**
	 * An object built with this constructor keeps the initializer value, so viewtype stays -1
	 * until it is assigned.
	 */
	public CloudGenjinInfo(){
		super();
	}
	/**
	 * Field initializers run before the constructor body, so new CloudGenjinInfo(3) first sets
	 * viewtype to -1 and then to 3. This constructor calls super() implicitly.
	 */
	public CloudGenjinInfo(int viewtype){
		this.viewtype=viewtype;
	}
	public int			viewtype=-1;
	private static final long				serialVersionUID	= 1L;
	public String													t_text;
	public String													t_images;
	public String													t_voice;
	public String													t_datetime;
	public String													t_audit_status;
	public String													t_audit_name;
	public String													isOnline;
	public String													danyuan;
	public String													fangnum;
	public String													draft;
	public String													remarks;
	public String													lounum;
	public String													ying_butie;
	public String													t_id;
	public String													t_daofangmoney;
	public String													mallid;
	public String													area;
	public String													islounum;
	public String													butie;
	public String													servicemoney;
	public String													paytype;
	public String													qianyueimages;
	public String													isfangnum;
	public String													ac_userid;
	public String													voice;
	public String													t_date;
	public String													dealmoney;
	public String													t_call_time;
	public String													t_editable;
	public String													isdanyuan;
	public String													ac_email;
	public String													qianyue_time;
	public String													renchoudescription;
	public String													is_other;
	public String													dangfangimages;
	public String													islouceng;
	public String													paymoney;
	public String													redbag_id;
	public String													redbag_huxing;
	public String													redbag_Staus;
	public String													redbag_begintime;
	public String													redbag_endtime;
	/**
	 * redbag_count is a primitive int, so it reads 0 when never set, while the string amounts
	 * around it read null.
	 */
	public int															redbag_count;
	public String													redbag_money;
	public String													rengouimages;
	public String													fieldusername;
	public String													quekeReason;
    public String													redbag_projname;
	public String													is_rengou;
	public String													total;
	public String													chargepattern;
	public String													rengou_time;
	public String													butie_huxing;
	public String													louceng;
	public String													commission;
	public String													renchouorigin;
	public String													com_huxing;
	public String													dangfangmoney;
	public String													t_editor;
	public String													renchoureason;
	public String													t_status;
	public String													rengoumoney;
	public String													images;
	public String													calltime;
	public String													HuXing_Combo;
	public String													rengou_message;
	public String													renchouimages;
	public String tuirengouimages;

    public String tuiRenGouReason;
	/**
	 * The three channel income figures are strings and must be parsed before numeric use. Compared
	 * as text, "100" sorts before "90".
	 */
	public String													ChannelActualIncome;

    public String													ChannelEnterpriseIncome;

    public String													ChannelMemberIncome;
	public String													special_img;
	public String													rollbackreason;

}
