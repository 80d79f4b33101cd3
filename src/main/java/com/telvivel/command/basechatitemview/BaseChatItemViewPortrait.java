/*
 * Turns a JSON interest profile in chat.message into text rows for a list. initView creates the
 * adapter over a list field that initData clears, refills and then announces with
 * notifyDataSetChanged. One city entry is chosen, preferring the signed-in user's BCity. Each of
 * its details becomes a row of a label and joined names separated by ":;", and a call time row is
 * added when present.
 */
package com.telvivel.command.basechatitemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.UserInterestEntity;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.google.gson.Gson;
import com.telvivel.adapter.PortraitAdapter;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.widget.ChatListViewInScrollView;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemView;

import java.util.ArrayList;
import java.util.List;

public class BaseChatItemViewPortrait extends BaseChatItemView {

	private LinearLayout ll_root;
	private ChatListViewInScrollView lv_portrait;
	private PortraitAdapter adapter;

	public BaseChatItemViewPortrait(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		View view = getLayoutInflater().inflate(R.layout.telvivel_portrait, this,
				true);
		ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
		lv_portrait = (ChatListViewInScrollView) view
				.findViewById(R.id.lv_portrait);
		// The adapter keeps this same list object, so initData edits it in place rather than
		// replacing it.
		list = new ArrayList<String>();
		adapter = new PortraitAdapter(context, list);
		lv_portrait.setAdapter(adapter);
	}

	private ArrayList<String> list;

	@Override
	public void initData(final TelviVel chat, int position, List<TelviVel> mValues) {
		list.clear();
		UserInterestEntity interestEntity = null;
		try {
			interestEntity = new Gson().fromJson(chat.message,
					UserInterestEntity.class);
		} catch (Exception e) {
			// A parse failure is only logged, and the method returns with the list already
			// cleared.
			UtilsLog.d("error", e.toString());
			return;
		}
		// The profile is used only when code is "1" and focus has at least one city; otherwise the
		// whole root is hidden.
		if (interestEntity == null || !"1".equals(interestEntity.code)
				|| interestEntity.focus == null || interestEntity.focus.isEmpty()) {
			ll_root.setVisibility(View.GONE);
			return;
		}
		UserInterestEntity.InterestInfoCity interestInfo = null;
		if (SouFunApplication.getSelf().getUserInfo() != null) {
			String bcity = SouFunApplication.getSelf().getUserInfo().BCity;
			if (!StringUtils.isNullOrEmpty(bcity)) {
				for (int i = 0; i < interestEntity.focus.size(); i++) {
					// The first city whose X equals the user's BCity is chosen.
					if (bcity.equals(interestEntity.focus.get(i).X)) {
						interestInfo = interestEntity.focus.get(i);
						break;
					}
				}
			}
		}

		// With no user, an empty BCity or no match, the first city is used; the check above
		// guarantees one exists.
		if (interestInfo == null) {
			interestInfo = interestEntity.focus.get(0);
		}
		for (int i = 0; i < interestInfo.Y.size(); i++) {
			UserInterestEntity.InterestInfoDetail info = interestInfo.Y.get(i);
			StringBuffer sb = new StringBuffer();
			// For example, label "Area" with orderByPV names "A" and "B" gives "Area:;A、B".
			// orderByPV wins over orderByFocus, which is joined with commas instead. If both are
			// empty the row is just "Area:;".
			sb.append(info.X + ":;");
			if (info.Y.orderByPV != null && info.Y.orderByPV.size() > 0) {
				for (int j = 0; j < info.Y.orderByPV.size(); j++) {
					if (j == 0)
						sb.append(info.Y.orderByPV.get(j).X);
					else
						sb.append("、" + info.Y.orderByPV.get(j).X);
				}
			} else if (info.Y.orderByFocus != null
					&& info.Y.orderByFocus.size() > 0) {
				for (int j = 0; j < info.Y.orderByFocus.size(); j++) {
					if (j == 0)
						sb.append(info.Y.orderByFocus.get(j).X);
					else
						sb.append("," + info.Y.orderByFocus.get(j).X);
				}
			}

			list.add(sb.toString());
		}
		// The call time row uses the same ":;" separator and is appended after all detail rows.
		if (interestEntity.proposedCallTime != null)
			list.add("最佳致电时间" + ":;" + interestEntity.proposedCallTime);
		adapter.notifyDataSetChanged();
	}
}
