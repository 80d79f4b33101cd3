package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.activity.MainTabActivity;
import com.pelmetro.KFSCloud.activity.PersonalAuthActivity;
import com.pelmetro.KFSCloud.entity.Userinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 个人认证：填表、拍身份证正反面并上传、提交；缺照片时拒绝；已认证时显示后台的审核资料
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAuthActivityTest extends AuthTestBase {

	@Test
	public void theFormWithBothIdPicturesIsSubmitted() throws Exception {
		PersonalAuthActivity auth = Robolectric.buildActivity(PersonalAuthActivity.class,
				new Intent().putExtra("tempInfo", SouFunApplication.getSelf().getUserInfo())).setup().get();
		((EditText) auth.findViewById(R.id.et_city)).setText("北京");
		((EditText) auth.findViewById(R.id.et_real_name)).setText("王芳");
		((EditText) auth.findViewById(R.id.et_id)).setText("110105198806120042");
		auth.findViewById(R.id.tv_submit).performClick();
		assertEquals("请上传身份证照片（正面）", ShadowToast.getTextOfLatestToast());

		shootPicture(auth, R.id.gv_select_pic1);
		shootPicture(auth, R.id.gv_select_pic2);
		submitted(auth, MainTabActivity.class);
	}

	@Test
	public void anAuthenticatedUserSeesTheAuditedData() throws Exception {
		Userinfo user = SouFunApplication.getSelf().getUserInfo();
		user.BStatus = 3;
		SouFunApplication.getSelf().setUserInfo(user);
		PersonalAuthActivity auth = Robolectric.buildActivity(PersonalAuthActivity.class,
				new Intent().putExtra("from", "mine")).setup().get();
		waitFor(() -> "110105198806120042".equals(((EditText) auth.findViewById(R.id.et_id)).getText().toString()));
		assertEquals("王芳", ((EditText) auth.findViewById(R.id.et_real_name)).getText().toString());
	}
}
