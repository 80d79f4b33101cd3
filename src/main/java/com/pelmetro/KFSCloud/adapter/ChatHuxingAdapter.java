/*
 * Lists apartment layouts from XmlBean entries in a ListView. Entries whose text is one of the
 * room_ keys become group headings showing a room-count label. Every other entry becomes a detail
 * row built from its named text fields: detail, area, title, saling, hx_price and url. getView
 * reuses row views through a Holder kept as the view's tag, so each branch sets the visibility of
 * both the heading and the detail block.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.XmlBean;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.ArrayList;

/**
 * 户型列表
 */
public class ChatHuxingAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<XmlBean> Huxinglist = null;

	public ChatHuxingAdapter(Context context, ArrayList<XmlBean> Huxinglist) {
		this.mContext = context;
		this.Huxinglist = Huxinglist;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return Huxinglist != null ? Huxinglist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or an out-of-range position instead of throwing.
		return Huxinglist != null && Huxinglist.size() > position ? Huxinglist
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the Holder
		// stored in their tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_chat_huxing_item, null);
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_huxingInfo = (TextView) convertView
					.findViewById(R.id.tv_huxingInfo);
			holder.tv_totalprice = (TextView) convertView
					.findViewById(R.id.tv_totalprice);
			holder.tv_huxingType = (TextView) convertView.findViewById(R.id.tv_huxingType);
			holder.riv_hunxing = (ImageView) convertView.findViewById(R.id.riv_hunxing);
			holder.rl_huxingInfo = (RelativeLayout) convertView.findViewById(R.id.rl_huxingInfo);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}

		// position must be below getCount, since the list is read here without a check.
		XmlBean xmlBean = Huxinglist.get(position);
		
		// Keys room_1 to room_7 map to the one- to seven-room labels and room_qita maps to 其他.
		// equals is called on the constant, so a null text falls through to the detail branch.
		if("room_1".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("一居");
		}
		else if("room_2".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("二居");
		}
		else if("room_3".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("三居");
		}
		else if("room_4".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("四居");
		}
		else if("room_5".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("五居");
		}
		else if("room_6".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("六居");
		}
		else if("room_7".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("七居");
		}
		else if("room_qita".equals(xmlBean.getText())){
			holder.rl_huxingInfo.setVisibility(View.GONE);
			holder.tv_huxingType.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setText("其他");
		}
		else{
			// A detail row shows the detail block and hides the heading label, undoing whatever a
			// recycled heading row left behind.
			holder.rl_huxingInfo.setVisibility(View.VISIBLE);
			holder.tv_huxingType.setVisibility(View.GONE);
			holder.tv_room.setText(xmlBean.getText("detail"));// 居
			// Area gets a leading space and the m² suffix, so 89 shows as " 89m²".
			holder.tv_area.setText(" " + xmlBean.getText("area") + "m²");// 面积
			
			if(!StringUtils.isNullOrEmpty(xmlBean.getText("title"))){
				// A non-empty title is shown with the saling field in parentheses, for example
				// title A and saling 3 give A(3); an empty title shows 待定.
				holder.tv_huxingInfo.setText(xmlBean.getText("title")+"("+xmlBean.getText("saling")+")");				
			}else{
				holder.tv_huxingInfo.setText("待定");
			}
			String hx_price = xmlBean.getText("hx_price");
			if(!StringUtils.isNullOrEmpty(hx_price)){
				// hx_price is shown with 万 appended, so 120 becomes 120万; an empty price shows 待定.
				holder.tv_totalprice.setText(hx_price+"万");
			}else{
				holder.tv_totalprice.setText("待定");
			}
			// Loads the layout image from the url field, showing pic_loading_offline as its
			// placeholder.
			LoaderImageExpandUtil.displayImage(xmlBean.getText("url"), holder.riv_hunxing, R.drawable.pic_loading_offline);
		}
	
		return convertView;
	}

	/**
	 * Caches one row's views so getView can skip findViewById on reused rows.
	 */
	class Holder {
		public RelativeLayout rl_huxingInfo;
		TextView tv_room, tv_area, tv_huxingInfo, tv_totalprice,tv_huxingType;
		ImageView riv_hunxing;
	}
}
