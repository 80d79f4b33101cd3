package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.Screens;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.BindProjectActivity;
import com.pelmetro.KFSCloud.activity.CompanyAuthActivity;
import com.pelmetro.KFSCloud.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 企业认证：填表（输入公司名时查公司）、拍营业执照并上传、提交后去绑定项目；开发商账户在“我的”点认证，看到后台审核过的公司资料
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAuthActivityTest extends AuthTestBase {

	private static String field(Activity auth, int id) {
		return ((EditText) auth.findViewById(id)).getText().toString();
	}

	@Test
	public void theFormWithTheLicenceIsSubmitted() throws Exception {
		CompanyAuthActivity auth = Robolectric.buildActivity(CompanyAuthActivity.class,
				new Intent().putExtra("tempInfo", SouFunApplication.getSelf().getUserInfo())).setup().get();
		((EditText) auth.findViewById(R.id.et_city)).setText("北京");
		((EditText) auth.findViewById(R.id.et_company)).setText("北京翡翠置业");
		((EditText) auth.findViewById(R.id.et_auth_person)).setText("李志远");
		((EditText) auth.findViewById(R.id.et_auth_number)).setText("91110105MA01F8C27K");
		((EditText) auth.findViewById(R.id.et_contact_name)).setText("王芳");
		auth.findViewById(R.id.tv_submit).performClick();
		assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

		shootPicture(auth, R.id.gv_select_pic);
		submitted(auth, BindProjectActivity.class);
	}

	@Test
	public void theMineTabsAuthShowsTheAuditedCompany() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity mine = open(Screens.tabIntent(main.findViewById(android.R.id.tabhost), "mine"));
		waitFor(() -> "已认证".equals(((TextView) mine.findViewById(R.id.tv_confirm)).getText().toString()));
		mine.findViewById(R.id.rl_proof).performClick();
		Intent intent = nextStarted(mine);
		assertEquals(CompanyAuthActivity.class.getName(), intent.getComponent().getClassName());

		Activity auth = open(intent);
		waitFor(() -> "北京翡翠置业有限公司".equals(field(auth, R.id.et_company)));
		assertEquals("91110105MA01F8C27K", field(auth, R.id.et_auth_number));
		assertEquals("李志远", field(auth, R.id.et_auth_person));
	}
}
