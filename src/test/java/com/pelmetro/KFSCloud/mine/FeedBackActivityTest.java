package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.activity.AdviceFeedbackActivity;
import com.pelmetro.KFSCloud.activity.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * 意见反馈：空的内容被拒绝，填写后提交到后台
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		Account.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void anEmptyComplaintIsRefusedAFilledOneSent() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入问题和意见描述", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_sugesion)).setText("客户列表加载慢");
		((EditText) feedback.findViewById(R.id.et_tel)).setText("13800001111");
		feedback.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyAdviceIsRefusedAFilledOneSent() throws Exception {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();   // 已绑定项目
		user.ProjName = "翡翠城";
		user.NewCode = "1010123456";
		SouFunApplication.getSelf().setUserInfo(user);
		AdviceFeedbackActivity advice = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
		advice.findViewById(R.id.right_button).performClick();
		assertEquals("反馈意见不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) advice.findViewById(R.id.et_advicefeedback)).setText("希望增加按项目筛选");
		advice.findViewById(R.id.right_button).performClick();
		waitFor(() -> advice.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
