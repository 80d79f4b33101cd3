package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ConsultantEntity;

import java.util.ArrayList;

/**
 * 置业顾问绑定记录：每行一个顾问(姓名、电话、楼盘、绑定时间)，点一行回调 OnItemClickListener
 */
public class ConsultantBindingRecordAdapter extends RecyclerView.Adapter<ConsultantBindingRecordAdapter.ViewHolder> {

	/** 点击一行 */
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}

	private ArrayList<ConsultantEntity.data> mList;
	private OnItemClickListener mListener;

	public ConsultantBindingRecordAdapter(ArrayList<ConsultantEntity.data> list, Context context) {
		mList = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void setConsultantData(ArrayList<ConsultantEntity.data> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultant_bind_record, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ConsultantEntity.data info = mList.get(position);
		holder.tv_name.setText(info.SalesName == null ? "" : info.SalesName);
		holder.tv_phone.setText(info.SalesPhone == null ? "" : info.SalesPhone);
		holder.tv_project.setText(info.ProjName == null ? "" : info.ProjName);
		holder.tv_time.setText(info.BindTime == null ? "" : info.BindTime);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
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
		final TextView tv_name, tv_phone, tv_project, tv_time;

		ViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_consultant_name);
			tv_phone = (TextView) itemView.findViewById(R.id.tv_consultant_phone);
			tv_project = (TextView) itemView.findViewById(R.id.tv_bind_project);
			tv_time = (TextView) itemView.findViewById(R.id.tv_bind_time);
		}
	}
}
