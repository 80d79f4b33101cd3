/*
 * Supplies image rows for a wrapping ad banner. getCount reports Integer.MAX_VALUE once two or
 * more ads are held, and getItemView folds each raw position back into the list before looking the
 * ad up. Each new row is inflated once, sized to the given width and height, and has its image
 * view cached in an ADHolder on the view's tag. The type passed at construction picks the
 * placeholder drawable shown while a picture loads.
 */
package com.pelmetro.KFSCloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ADInfoEntity.ADInfo;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.view.RemoteImageView;

import java.util.List;

/**
 * 描述首页板块Adapter
 * 
 */
public class HomeAdAdapter extends BaseListAdapter<ADInfo> {
	private Context context;
	private int screenW, adPictureH;
	/**
	 * Values 1 to 4 each choose their own placeholder in getItemView, and any other value falls
	 * back to the offline picture.
	 */
	private int type;
	List<ADInfo> listadinfo;

	public HomeAdAdapter(Context context, List<ADInfo> listData, int mWidth,
			int mHight, int type) {
		super(context, listData);
		this.context = context;
		this.listadinfo = listData;
		this.screenW = mWidth;
		this.adPictureH = mHight;
		this.type = type;
	}

	@Override
	public int getCount() {
		// With two or more ads the count is effectively endless. A single ad reports 1 so it does
		// not scroll, and a null or empty list reports 0.
		if (listadinfo != null && listadinfo.size() > 0 && listadinfo.size() > 1) {
			return Integer.MAX_VALUE;
		} else if (listadinfo != null && listadinfo.size() > 0 && listadinfo.size() <= 1) {
			return listadinfo.size();
		} else {
			return 0;
		}
	}

	@Override
	public ADInfo getItem(int position) {
		if (listadinfo != null && listadinfo.size() > 0) {
			// Positions are clamped to the list bounds: 0 or below gives the first ad, and size
			// minus one or above gives the last.
			return position <= 0 ? listadinfo.get(0) : position >= listadinfo.size() - 1 ? listadinfo.get(listadinfo.size() - 1)
					: listadinfo.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// With three ads, position 7 becomes 7 % 3 = 1 and shows the second ad. A single ad keeps
		// its position, which getCount limits to 0.
		position = listadinfo.size() != 1 && (listadinfo != null && listadinfo.size() > 0) ? position % listadinfo.size() : position;
		ADInfo mAdInfo = getItem(position);
		ADHolder mADHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.newhome_ad_item, null);
			mADHolder = new ADHolder();
			mADHolder.iv_ad = (RemoteImageView) convertView.findViewById(R.id.iv_home_ad);
			// The size is set only when a view is inflated, so recycled views keep the params from
			// their first use.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW, adPictureH);
			mADHolder.iv_ad.setLayoutParams(lp);
			convertView.setTag(mADHolder);
		} else {
			mADHolder = (ADHolder) convertView.getTag();
		}
		switch (type) {
		case 1:
			LoaderImageExpandUtil.displayImage(mAdInfo.Pic.trim(), mADHolder.iv_ad, R.drawable.home_banner);
			break;
		case 2:
			LoaderImageExpandUtil.displayImage(mAdInfo.Pic.trim(), mADHolder.iv_ad, R.drawable.eb_banner);
			break;
		case 3:
			LoaderImageExpandUtil.displayImage(mAdInfo.Pic.trim(), mADHolder.iv_ad, R.drawable.txy_banner);
			break;
		case 4:
			LoaderImageExpandUtil.displayImage(mAdInfo.Pic.trim(), mADHolder.iv_ad, R.drawable.zygw_banner);
			break;
		default:
			LoaderImageExpandUtil.displayImage(mAdInfo.Pic.trim(), mADHolder.iv_ad, R.drawable.pic_loading_offline);
			break;
		}
		return convertView;
	}

	class ADHolder {
		RemoteImageView iv_ad;
	}
}
