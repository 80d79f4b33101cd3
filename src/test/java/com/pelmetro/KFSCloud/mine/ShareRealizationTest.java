package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.Share;
import com.pelmetro.KFSCloud.utils.ShareRealization;
import com.soufun.xinfang.xfkfs.wxapi.WXEntryActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 分享：微信好友（未安装时提示；安装后交给微信，微信回调记下已分享），QQ好友经QQ SDK替身
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRealizationTest {

	private static void tap(ShareRealization share, int id) throws Exception {
		share.shareDetail("project");
		Field popup = ShareRealization.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		((PopupWindow) popup.get(share)).getContentView().findViewById(id).performClick();
	}

	@Test
	public void sharesToWeChatAndQQ() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ShareRealization share = new ShareRealization(page);
		Share info = new Share();
		info.subject = "翡翠城 开盘特惠";
		info.content = "翡翠城三期加推，详情见 http://m.pelmetro.com/xf/bj/5641.htm";
		info.shareurl = "http://m.pelmetro.com/xf/bj/5641.htm";
		share.setShareInfo(info);

		tap(share, R.id.iv_wxhy);
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(page.getPackageManager()).installPackage(weChat);
		tap(share, R.id.iv_wxhy);
		Intent sent = nextStarted(page);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
		assertEquals("翡翠城三期加推，详情见 http://m.pelmetro.com/xf/bj/5641.htm", sent.getStringExtra(Intent.EXTRA_TEXT));

		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0)).setup();
		assertTrue(WXEntryActivity.isShared);
		share.onResume();
		assertFalse(WXEntryActivity.isShared);

		tap(share, R.id.iv_qqhy);
		assertEquals("分享失败：QQ not installed", ShadowToast.getTextOfLatestToast());
	}
}
