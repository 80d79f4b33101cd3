/*
 * Extends ImageView to show an image fetched from a URL through the shared loader, with a resource
 * image as placeholder and fallback. setImage can also swap the loaded result for a circle-cropped
 * bitmap, using that same resource when loading yields no bitmap or fails.
 */
package com.pelmetro.KFSCloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 继承ImageView，支持远程图片获取
 */
public class RemoteImageView extends ImageView {
	/**
	 * Reference to this view, kept for use inside the loader callbacks.
	 */
	private RemoteImageView mSelf = null;
	private static DisplayImageOptions options = null;

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelf = this;
	}

	public void setImage(final String url, final int sourceID,
			final boolean isCircle) {
		// The field is static, so each call replaces the options shared by all instances; sourceID
		// serves as the loading, empty-URL and failure image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(sourceID) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(sourceID) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(sourceID) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型//
												// 最好使用默认的ARGB_8888，如果对图片质量要求不高，可以设置成RGB_565，这样可节约1/2的内存消耗
				.build();
		LoaderImageExpandUtil.displayImage(url, mSelf,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// In circular mode the loader's own display is overwritten with a round
						// copy of the bitmap, or of the sourceID resource when the bitmap is null.
						if (isCircle) {
							if (loadedImage != null) {
								Bitmap bitmap = ImageUtils
										.getCircleBitmap(loadedImage);
								mSelf.setImageBitmap(bitmap);
							} else {
								Bitmap defaultbitmap = ImageUtils
										.getCircleBitmap(BitmapFactory
												.decodeResource(
														SouFunApplication
																.getSelf().getResources(), sourceID));
								mSelf.setImageBitmap(defaultbitmap);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// On failure, circular mode shows a round copy of the sourceID resource;
						// otherwise nothing beyond the loader's default handling happens here.
						if (isCircle) {
							Bitmap defaultbitmap = ImageUtils
									.getCircleBitmap(BitmapFactory
											.decodeResource(SouFunApplication
													.getSelf().getResources(),
													sourceID));
							mSelf.setImageBitmap(defaultbitmap);
						}
					}
				});
	}

	public void setYxdCacheImage(String icon, int defIcon, int cache) {
		// Displays icon with the loader's default handling and no listener, so no circular
		// cropping applies.
		LoaderImageExpandUtil.displayImage(icon, mSelf);
	}

}
