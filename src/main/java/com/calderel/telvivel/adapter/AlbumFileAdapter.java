/*
 * Shows a grid of local media files, loading each thumbnail from its file path with Glide and
 * marking whether the entry is checked. The type given to the constructor picks video mode, which
 * also shows duration and size, or picture mode, which hides them. getView reuses inflated rows
 * through a Holder kept in the view's tag. It always reads from the list passed in, so callers
 * that change that list must refresh the adapter.
 */
package com.calderel.telvivel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.entity.AlbumFile;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumFileAdapter extends BaseAdapter {

	private static final int TYPE_VIDEO=1;
	private static final int TYPE_PIC=0;
	/**
	 * Any value other than TYPE_VIDEO falls to the picture branch in getView.
	 */
	private int type=TYPE_PIC;
	ArrayList<AlbumFile> list;
	Context context;
	LayoutInflater inflater;
	public AlbumFileAdapter(ArrayList<AlbumFile> li, Context con,int type) {
		list = li;
		context = con;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.telvivel_select_picture_item, null);
			holder = new Holder();
			holder.ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
			holder.tv_time =  (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_size =  (TextView)convertView.findViewById(R.id.tv_size);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();


		// The thumbnail and labels are rebound only when the image view's tag differs from this
		// entry's path. The check mark below is set on every bind because it can change while the
		// path stays the same.
		if (!list.get(position).getPath().equals(holder.ivMain.getTag())) {
			switch(type){
				case TYPE_VIDEO:
					Glide.with(context).load(Uri.fromFile(new File(list.get(position).getPath()))).into(holder.ivMain);
					holder.tv_time.setVisibility(View.VISIBLE);
					// The duration is divided by 1000 before formatting, and the size is divided
					// by 1024 before "kb" is appended.
					holder.tv_time.setText(TelviVelUtils.convertDuration(list.get(position).getDuration()/1000));
					holder.tv_size.setVisibility(View.VISIBLE);
					holder.tv_size.setText(list.get(position).getSize()/1024+"kb");

					break;
				default:
					Glide.with(context).load(Uri.fromFile(new File(list.get(position).getPath()))).into(holder.ivMain);
					holder.tv_time.setVisibility(View.GONE);
					holder.tv_size.setVisibility(View.GONE);
					break;
			}


		}
		if (list.get(position).isChecked())
			holder.ivSelect.setImageResource(R.drawable.telvivel_selected_picture_sel);
		else
			holder.ivSelect.setImageResource(R.drawable.telvivel_selected_picture_nor);
		return convertView;
	}

	private class Holder {
		ImageView ivMain, ivSelect;
		TextView tv_time,tv_size;
	}
}
