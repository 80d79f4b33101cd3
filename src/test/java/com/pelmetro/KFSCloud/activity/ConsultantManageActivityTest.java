package com.pelmetro.KFSCloud.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pelmetro.KFSCloud.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** 顾问管理：顾问列表和数字、有客户的顾问不能移除、绑定顾问(手机号不对被拒) */
@RunWith(RobolectricTestRunner.class)
public class ConsultantManageActivityTest {

	@Before
	public void setUp() throws Exception {
		BackendStandIn.start();
		CrmLogin.logIn();
	}

	@After
	public void tearDown() {
		BackendStandIn.stop();
	}

	@Test
	public void consultantsRemoveAndBind() throws Exception {
		ConsultantManageActivity manage = Robolectric.buildActivity(ConsultantManageActivity.class).setup().get();
		RecyclerView rv = manage.findViewById(R.id.rv_customer_list);
		waitFor(() -> text(manage).contains("李伟") && text(manage).contains("客户数：12"));

		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
		assertEquals("请先流转客户再进行移除！", ShadowToast.getTextOfLatestToast());
		rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
		waitFor(() -> rv.getAdapter().getItemCount() == 1);

		manage.findViewById(R.id.base_right1).performClick();
		Intent bindIntent = nextStarted(manage);
		assertEquals(ConsultantBindingActivity.class.getName(), bindIntent.getComponent().getClassName());
		Activity bind = open(bindIntent);
		((EditText) bind.findViewById(R.id.et_consultant_name)).setText("陈晨");
		((EditText) bind.findViewById(R.id.et_consultant_phone)).setText("1390000");
		bind.findViewById(R.id.bt_bind).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) bind.findViewById(R.id.et_consultant_phone)).setText("13900001192");
		bind.findViewById(R.id.bt_bind).performClick();
		waitFor(() -> bind.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
	}
}
