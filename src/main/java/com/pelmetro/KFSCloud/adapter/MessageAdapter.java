/*
 * Builds rows for a list of order and payment messages on top of BaseListAdapter. Each call
 * inflates a new row, picks an icon and two lines of text from the message's order state, and
 * shows an unread marker unless the message is flagged as read.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.MessageInfo;
import com.pelmetro.KFSCloud.utils.StringUtils;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<MessageInfo> {
	private Context mContext;
	private List<MessageInfo> list;

	public MessageAdapter(Context context, List<MessageInfo> listData) {
		super(context, listData);
		this.mContext = context;
		this.list = listData;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		MessageInfo info = list.get(position);
		// Inflated fresh on every call, so any view left unset below keeps the layout's defaults
		// rather than another row's values.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list, null);
		ImageView message_img = (ImageView) convertView.findViewById(R.id.message_img);
		ImageView message_unread = (ImageView) convertView.findViewById(R.id.message_unread);
		TextView message_type = (TextView) convertView.findViewById(R.id.message_type);
		TextView message_money = (TextView) convertView.findViewById(R.id.message_money);
		TextView message_time = (TextView) convertView.findViewById(R.id.message_time);
		if (!StringUtils.isNullOrEmpty(info.CommitTime)) {
			message_time.setText(info.CommitTime);
		}
		// The first three states show the customer name plus project and amount joined by "| ";
		// the two payment states show a fixed heading and the payee name. Any other state leaves
		// the icon and both texts at the layout's defaults.
		if (!StringUtils.isNullOrEmpty(info.OrderState)) {
			if ("已认筹".equals(info.OrderState)) {
				message_img.setBackgroundResource(R.drawable.message_fu);
				message_type.setText("认筹客户:" + info.CName);
				message_money.setText(info.projName + "| " + info.Money);
			} else if ("退房".equals(info.OrderState)) {
				message_img.setBackgroundResource(R.drawable.message_tui);
				message_type.setText("退房客户:" + info.CName);
				message_money.setText(info.projName + "| " + info.Money);
			} else if ("退认筹".equals(info.OrderState)) {
				message_img.setBackgroundResource(R.drawable.message_tui);
				message_type.setText("退认筹客户:" + info.CName);
				message_money.setText(info.projName + "| " + info.Money);
			} else if ("待审核".equals(info.OrderState)) {
				message_img.setBackgroundResource(R.drawable.message_check);
				message_type.setText("您有一笔支出:待审核");
				message_money.setText("收款方:" + info.CName);
			} else if ("已支付".equals(info.OrderState)) {
				message_type.setText("您有一笔支出:已支付");
				message_money.setText("收款方:" + info.CName);
				message_img.setBackgroundResource(R.drawable.message_pay);
			}
		}
		// "1" hides the unread marker and any other non-empty value shows it; a null or empty flag
		// leaves the layout's default visibility.
		if (!StringUtils.isNullOrEmpty(info.IsAppRead)) {
			if ("1".equals(info.IsAppRead)) {
				message_unread.setVisibility(View.GONE);
			} else {
				message_unread.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
