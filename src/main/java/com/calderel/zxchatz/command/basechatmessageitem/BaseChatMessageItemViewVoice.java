/*
 * Voice chat row. initView inflates a layout holding an IM_VoiceView below the title. initData
 * fills the sender name and time, then hands the whole message to that view. It also registers a
 * listener whose click and playback-finished callbacks do nothing, while an error shows the toast
 * "播放出错" (playback error).
 */
package com.calderel.zxchatz.command.basechatmessageitem;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.IM_VoiceView;

import java.util.List;

public class BaseChatMessageItemViewVoice extends BaseChatMessageItemView {
	private IM_VoiceView view;

	public BaseChatMessageItemViewVoice(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_message_yuyin_item_new, this,
				true);
		// This runs from the base constructor, so view must keep no field initializer, or it would
		// be reset afterwards.
		view = (IM_VoiceView) findViewById(R.id.im_voiceview);
	}

	@Override
	public void initData(TelviVel data, int position, List<TelviVel> listData) {
		try {
			if (data != null) {
				// The name prefers groupnickname, then nickname, then agentname. If none is set,
				// the name view is unchanged.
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
					// Only "HH:MM:SS"-shaped times with three parts are shown, as "HH:MM". For
					// example, "07:03:44" becomes "07:03".
					String[] messagetime = data.messagetime.split(":");
					if (messagetime.length == 3) {
						chattime.setText(messagetime[0] + ":" + messagetime[1]);
					}
				}
			}
			view.initData(data);
			// A fresh listener is set on every initData call. Its first two callbacks are
			// intentionally left empty.
			view.setmListener(new IM_VoiceView.ImVoiceOnClickListener() {
				
				@Override
				public void onVoiceClick(View v) {
					
				}

				@Override
				public void onPlayFinished(MediaPlayer mp) {
					
				}

				@Override
				public void onError(String errorMessage) {
					// Shown on mContext, the context this row was built with.
					TelviVelUtils.showToast(mContext, "播放出错");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
