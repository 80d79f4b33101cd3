/*
 * Image chat row. initView inflates an image layout below the title. initData fills the sender
 * name and time, then loads data.message as the image source, with a placeholder drawable. It also
 * sets a click listener that opens LargePicActivity with the image address and the whole message.
 * The click only acts when Tools.hasSdcard reports a card; otherwise a toast says that the feature
 * is unavailable without an SD card.
 */
package com.calderel.zxchatz.command.basechatmessageitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.LargePicActivity;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_ImageView;

import java.util.List;

public class BaseChatMessageItemViewImg extends BaseChatMessageItemView {

	private MM_ImageView chatpicture;

	public BaseChatMessageItemViewImg(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_message_img_item, this,
				true);
		chatpicture = (MM_ImageView) findViewById(R.id.mmiv_img);
	}

	/**
	 * data is final so that the anonymous click listener can capture it.
	 */
	@Override
	public void initData(final TelviVel data, int position,
			List<TelviVel> listData) {
		try {
			if (data != null) {
				// Name precedence is groupnickname, then nickname, then agentname. If all are
				// empty, the name is left as it was.
				if (!TextUtils.isEmpty(data.groupnickname)) {
					username.setText(TelviVelStringUtils
							.deleteMH(data.groupnickname));
				} else if (!TextUtils.isEmpty(data.nickname)) {
					username.setText(TelviVelStringUtils.deleteMH(data.nickname));
				} else if (!TextUtils.isEmpty(data.agentname)) {
					username.setText(TelviVelStringUtils
							.deleteMH(data.agentname));
				}
				if (!TextUtils.isEmpty(data.messagetime)) {
					// For example, "09:30:12" splits into three parts and shows as "09:30". Other
					// shapes are ignored.
					String[] messagetime = data.messagetime.split(":");
					if (messagetime.length == 3) {
						chattime.setText(messagetime[0] + ":" + messagetime[1]);
					}
				}
			}
			// data.message serves as the image address here and as img_url for the large view.
			ImageUtils.setImage(data.message,
					R.drawable.telvivel_chat_not_load_or_upload, chatpicture);
			chatpicture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Tools.hasSdcard()) {
						// Checked again at click time, because a null or empty address gives the
						// large view nothing to show.
						if (data != null
								&& !TelviVelStringUtils.isNullOrEmpty(data.message)) {
							Intent picIntent = new Intent(mContext,
									LargePicActivity.class);
							picIntent.putExtra("img_url", data.message);
							// The chat extra carries the full message object alongside its
							// address.
							picIntent.putExtra("chat", data);
							mContext.startActivity(picIntent);
						}
					} else {
						TelviVelUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
