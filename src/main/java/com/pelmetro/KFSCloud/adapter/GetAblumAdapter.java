package com.pelmetro.KFSCloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.BitmapCache;
import com.pelmetro.KFSCloud.entity.AblumInfo;
import com.pelmetro.KFSCloud.entity.ImageInfo;

import java.util.List;

/**
 * 相册列表：封面、相册名、张数
 */
public class GetAblumAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<AblumInfo> dataList;
	private final LayoutInflater inflater;
	private final BitmapCache cache = new BitmapCache();

	private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public GetAblumAdapter(Activity activity, List<AblumInfo> dataList, Context context) {
		this.activity = activity;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public AblumInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ablum_list, parent, false);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_ablum_cover);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ablum_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_ablum_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AblumInfo info = dataList.get(position);
		holder.tv_name.setText(info.bucketName);
		holder.tv_count.setText(info.count + "张");
		if (info.imageList != null && !info.imageList.isEmpty()) {
			ImageInfo cover = info.imageList.get(0);
			holder.iv_cover.setTag(cover.imagePath);
			cache.displyImage(holder.iv_cover, cover.thumbnailPath, cover.imagePath, callback);
		} else {
			holder.iv_cover.setImageBitmap(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_cover;
		TextView tv_name;
		TextView tv_count;
	}
}
