/*
 * Renders a received house-recommendation chat message as a card and opens its linked web page
 * when tapped. initView must run first: it inflates the layout and binds the view fields that
 * initData later fills. initData splits chat.message on semicolons and, only when there are
 * exactly 11 parts, reads the image URL, name, discount, average price, room, area and link from
 * positions 3 to 10. The card text then depends on chat.command and chat.purpose.
 */
package com.telvivel.command.basechatitemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.BaseWebActivity;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.view.RemoteImageView;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.List;

/**
 * 楼盘红包左边(置业顾问)
 */
public class BaseChatItemViewBuildingRedPacketLeftMsg extends BaseChatItemView {

	/**
	 * Tappable card container; initData attaches the click handler that opens the web page.
	 */
	private LinearLayout ll_itemdetals;
	private RemoteImageView iv_icon;
	private TextView tv_avgprice;
	private TextView tv_building_name;
	private TextView tv_content;
	private TextView tv_title;

	public BaseChatItemViewBuildingRedPacketLeftMsg(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_z_buildingredpacket_left,
				this, true);
		super.initCommenView();
		tv_building_name = (TextView) findViewById(R.id.tv_telvivel_buildingred_building_l);
		tv_content = (TextView) findViewById(R.id.tv_telvivel_buildingred_money_l);
		tv_title = (TextView) findViewById(R.id.tv_telvivel_buildingred_title_l);
		tv_avgprice = (TextView) findViewById(R.id.tv_telvivel_buildingred_avgprice_l);
		iv_icon = (RemoteImageView) findViewById(R.id.iv_telvivel_z_cashredpacket_icon_l);
		ll_itemdetals = (LinearLayout) findViewById(R.id.ll_telvivel_itemdetals);
	}

	@Override
	public void initData(final TelviVel chat, int position, List<TelviVel> mValues) {
		super.initCommenData(chat, position, mValues,true);
		// The handler splits the message again when tapped instead of reusing the parse below;
		// with fewer or more than 11 parts the page opens with an empty url.
		ll_itemdetals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String wapUrl = "";
				String[] houseMessage = chat.message.split(";");
				if (houseMessage.length == 11) {
					wapUrl = houseMessage[10];
				}
				Intent intent = new Intent(context, BaseWebActivity.class);
				String title = "";
				// The page title follows chat.purpose; any purpose not listed here, and the red
				// packet purpose, gives an empty title.
				if ("xfb_house".equals(chat.purpose)) {
					title = "推荐楼盘";
				} else if ("xfb_huxing".equals(chat.purpose)) {
					title = "推荐户型";
				} else if("xfb_soufun_redbag".equals(chat.purpose)){
					title = "";
				}
				intent.putExtra("title", title);
				intent.putExtra("url", wapUrl);
				intent.putExtra("from", "IM");
				context.startActivity(intent);
			}
		});
		String xf_icon_url = "";
		String xf_cic_name = "";
		String cic_discount_price = "";
		String cic_avg_price = "";
		String cic_huxing_room = "";
		String cic_huxing_area = "";
		String cic_project_url_key = "";
		String cic_project_url_wap = "";
		// 接收到的消息格式required String imageurl + ";" + required String projname + ";" +required  String redbag_youhui + ";" + required String averagePrice + ";" + required String huxing_room + ";" + required String huxing_area + ";" + required String projectUrlKey + ";" +  String projectUrlWap;
		if (!StringUtils.isNullOrEmpty(chat.message)) {
			String[] houseMessage = chat.message.split(";");
			// Positions 0 to 2 are never read, and a message with 10 or 12 parts leaves every
			// field empty, so the card text comes out blank.
			if (houseMessage.length == 11) {
				xf_icon_url = houseMessage[3];
				xf_cic_name = houseMessage[4];
				cic_discount_price = houseMessage[5];
				cic_avg_price = houseMessage[6];
				cic_huxing_room = houseMessage[7];
				cic_huxing_area = houseMessage[8];
				cic_project_url_key = houseMessage[9];
				cic_project_url_wap = houseMessage[10];
			}
		}
		// Only the "newhouses" command updates the card; for any other command the views are left
		// as they are.
		if ("newhouses".equals(chat.command)) {
			if ("xfb_house".equals(chat.purpose)) {// 推荐楼盘
				tv_title.setText("置业顾问向您推荐楼盘");
				tv_building_name.setText(xf_cic_name);
				ImageUtils.setImage(xf_icon_url,R.drawable.xfb_chat_recommand_default, iv_icon);
				tv_avgprice.setVisibility(View.VISIBLE);
				tv_avgprice.setText(cic_avg_price);
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText(cic_discount_price);

			} else if ("xfb_huxing".equals(chat.purpose)) {// 推荐户型
				tv_title.setText("置业顾问向您推荐户型");
				// Room and area are joined with no separator, so room "A" and area "89" show as
				// "A89m²".
				tv_building_name.setText(cic_huxing_room + cic_huxing_area	+ "m²");
				tv_avgprice.setVisibility(View.VISIBLE);
				// In the floor-plan card the average-price view holds the project name instead of
				// a price.
				tv_avgprice.setText(xf_cic_name + "");
				// INVISIBLE hides the discount but keeps its space in the layout, unlike GONE.
				tv_content.setVisibility(View.INVISIBLE);
				ImageUtils.setImage(xf_icon_url,R.drawable.xfb_chat_recommand_default, iv_icon);
			} else if("xfb_soufun_redbag".equals(chat.purpose)){//楼盘红包
				
			}
		}
	}

}
