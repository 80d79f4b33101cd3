package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 资金池付款详情里一组凭证图片的格子
 */
public class CapitalPoolPayGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Bitmap> mBitmaps;

	public CapitalPoolPayGridAdapter(Context context, List<Bitmap> bitmaps) {
		mContext = context;
		mBitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return mBitmaps == null ? 0 : mBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(mBitmaps.get(position));
		return imageView;
	}
}
