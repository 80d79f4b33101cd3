package com.calderel.telvivel.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.widget.SoufunDialog;
import com.pelmetro.KFSCloud.R;

/**
 * 聊天模块界面基类：在应用基类（标题栏、标题、右侧按钮）之上提供聊天界面使用的
 * 标题栏（baseLayout：header_bar、ll_header_left、ll_header_right）、左侧文字和群聊提示。
 */
public class BaseActivity extends com.pelmetro.KFSCloud.BaseActivity {

	/** 标题栏，setView之后可用 */
	protected BaseLayout baseLayout;

	/**
	 * 标题栏的视图：header_bar 整个标题栏，ll_header_left 左侧（返回），ll_header_right 右侧按钮
	 */
	public static class BaseLayout {
		public View header_bar;
		public View ll_header_left;
		public View ll_header_right;

		/** 设置左侧（返回）文字 */
		public void setLeft(String text) {
			if (ll_header_left instanceof TextView) {
				((TextView) ll_header_left).setText(text);
			}
			ll_header_left.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 聊天标题栏按钮的处理（右侧按钮、中间切换、第二个右侧按钮），由带聊天标题栏的界面实现
	 */
	public interface IM_OnClickRightBtnListener {
		void handlerRightBtn();

		void handlerMiddle();

		void handlerMiddle2();

		void handlerRightBtn2();
	}

	@Override
	protected void setView(int layoutResID, boolean immersion) {
		super.setView(layoutResID, immersion);
		baseLayout = new BaseLayout();
		baseLayout.header_bar = headerView(R.id.base_header, R.id.header_bar);
		baseLayout.ll_header_left = headerView(R.id.base_left, R.id.ll_header_left);
		baseLayout.ll_header_right = headerView(R.id.base_right1, R.id.ll_header_right);
		headerView(R.id.base_right1, R.id.tv_header_right); // 标题栏右侧文字（界面内容里没有时就是右侧按钮）
	}

	/**
	 * 标题栏中的视图；界面内容里没有聊天标题栏的同名视图时，它就用聊天标题栏的id（点击时按id区分）
	 */
	private View headerView(int baseId, int chatId) {
		View view = findViewById(baseId);
		if (findViewById(chatId) == null) {
			view.setId(chatId);
		}
		return view;
	}

	/** 设置标题栏左侧（返回）文字 */
	protected void setLeft(String text) {
		if (baseLayout != null) {
			baseLayout.setLeft(text);
		}
	}

	/**
	 * 群聊消息是本人退出群、被移出群或群已解散时提示并返回true，否则返回false
	 */
	public boolean dealQunDiaog(TelviVel chat) {
		if (chat == null || chat.command == null) {
			return false;
		}
		String me = ChatInit.getImusername();
		String message = null;
		if ("deletegroup_ret".equals(chat.command)) {
			message = "该群已解散";
		} else if ("exitgroup_ret".equals(chat.command) && me != null && me.equals(chat.form)) {
			message = "你已退出该群";
		} else if ("kick_ret".equals(chat.command) && !TelviVelStringUtils.isNullOrEmpty(chat.msgContent)
				&& chat.msgContent.split(",")[0].equals(me)) {
			message = "你已被移出该群";
		}
		if (message == null) {
			return false;
		}
		showDialog(message);
		return true;
	}

	/**
	 * 提示对话框，确定后关闭界面（用于已不在群中的群聊）
	 */
	protected void showDialog(CharSequence message) {
		if (isFinishing()) {
			return;
		}
		SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("提示").setMessage(message.toString())
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create().show();
	}
}
