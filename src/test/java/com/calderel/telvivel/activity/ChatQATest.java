package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.calderel.telvivel.module.qamodule.view.QAActivity;
import com.soufun.chat.comment.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ChatServerStandIn;

/**
 * 智能客服：问答服务发来的问题存下并显示在消息列表和问答界面，在问答界面输入的问题发给问答服务，它的回答显示出来
 */
@RunWith(RobolectricTestRunner.class)
public class ChatQATest extends ChatTestBase {

	private static String qa(String qatype, String message, String key, String list) {
		return "{\"command\":\"qachat\",\"form\":\"" + ChatServerStandIn.QA_SERVICE + "\",\"sendto\":\"gw:alice\",\"clienttype\":\"phone\","
				+ "\"type\":\"robot\",\"nickname\":\"智能客服\",\"qatype\":\"" + qatype + "\",\"message\":\"" + message
				+ "\",\"messagekey\":\"" + key + "\",\"messagetime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
				+ "\"" + list + "}";
	}

	@Test
	public void questionsArriveAreShownAndAnswered() throws Exception {
		Bob service = new Bob(ChatServerStandIn.QA_SERVICE);
		ChatListActivity list = openInTab(openChatTab(), ChatListActivity.class, ChatTabCoustomerListActivity.TAB_MONTH_VIEW);
		service.send(qa("menu", "您想了解哪方面？", "q1", ",\"list\":[{\"id\":\"11\",\"content\":\"如何报备客户\",\"type\":\"question\"}]"));
		waitFor(() -> text(list).contains("智能客服\n") && text(list).contains("您想了解哪方面？"));
		openRow((ListView) list.findViewById(R.id.lv), c -> "qachat".equals(c.command));

		QAActivity qa = (QAActivity) open(nextStarted(list));
		try {
			waitFor(() -> text(qa).contains("请选择您的问题\n1、如何报备客户"));
			((EditText) qa.findViewById(R.id.qa_et_keywored)).setText("报备后多久有效");
			qa.findViewById(R.id.qa_btn_sub).performClick();
			String asked = service.receive("报备后多久有效");
			assertTrue(asked, asked.contains("\"form\":\"gw:alice\"") && asked.contains("\"command\":\"qachat\""));

			service.send(qa("answer", "报备后30天内有效", "q2", ""));
			waitFor(() -> text(qa).contains("报备后多久有效\n") && text(qa).contains("报备后30天内有效\n以上内容是否解决了您的问题？"));
		} finally {
			qa.finish();
			service.socket.close();
		}
	}
}
