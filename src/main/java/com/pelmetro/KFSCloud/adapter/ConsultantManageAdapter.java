package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ConsultantEntity;

import java.util.ArrayList;

/**
 * 顾问管理列表：每行一个置业顾问(姓名、电话、客户数、登录次数)，点删除图标回调 OnItemClickListener
 */
public class ConsultantManageAdapter extends RecyclerView.Adapter<ConsultantManageAdapter.ViewHolder> {

	/** 行内控件的点击 */
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	private ArrayList<ConsultantEntity.data> mList;
	private OnItemClickListener mListener;

	public ConsultantManageAdapter(ArrayList<ConsultantEntity.data> list, Context context) {
		mList = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/** 换成新的顾问列表(与页面共用同一个列表，页面移除后通知刷新) */
	public void setConsultantData(ArrayList<ConsultantEntity.data> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultant_manage, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ConsultantEntity.data info = mList.get(position);
		holder.tv_name.setText(info.SalesName == null ? "" : info.SalesName);
		holder.tv_phone.setText(info.SalesPhone == null ? "" : info.SalesPhone);
		holder.tv_customer_num.setText("客户数：" + (info.CustomerNum == null ? "0" : info.CustomerNum));
		holder.tv_login_num.setText("登录次数：" + (info.LoginNum == null ? "0" : info.LoginNum));
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION) {
					mListener.onItemClick(pos, v);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tv_name, tv_phone, tv_customer_num, tv_login_num;
		final ImageView iv_delete;

		ViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_consultant_name);
			tv_phone = (TextView) itemView.findViewById(R.id.tv_consultant_phone);
			tv_customer_num = (TextView) itemView.findViewById(R.id.tv_customer_num);
			tv_login_num = (TextView) itemView.findViewById(R.id.tv_login_num);
			iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
		}
	}
}
