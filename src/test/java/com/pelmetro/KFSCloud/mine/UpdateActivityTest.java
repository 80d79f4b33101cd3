package com.pelmetro.KFSCloud.mine;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.activity.InstallActivity;
import com.pelmetro.KFSCloud.activity.SettingActivity;
import com.pelmetro.KFSCloud.activity.UpdateActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * 升级：设置页显示有新版本，询问后台、提示升级、下载安装包并交给安装页
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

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
	public void theNewVersionIsOfferedDownloadedAndInstalled() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitFor(() -> settings.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.rl_update).performClick();
		waitFor(() -> shadowStarted(settings) != null);

		Intent offer = started;
		assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
		Activity update = open(offer);
		TextView version = (TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.tv_update_version);
		assertTrue(version.getText().toString().contains("2.2.0"));
		started = null;
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Notification notification = shadowOf((NotificationManager) update.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.layout.notify_item);
		waitFor(() -> shadowStarted(update) != null);

		assertEquals(InstallActivity.class.getName(), started.getComponent().getClassName());
		View notified = notification.contentView.apply(update, null);
		assertEquals(100, ((ProgressBar) notified.findViewById(R.id.progressbar_updown)).getMax());
		assertEquals(UpdateActivity.DOWNLOAD, ((TextView) notified.findViewById(R.id.updatebar_tip)).getText().toString());
		Activity install = open(started);
		Intent view = nextStarted(install);
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(100, new File(view.getData().getPath()).length());
		assertTrue(new File(view.getData().getPath()).getName().equals("xfkfs_2.2.0.apk"));
	}

	private Intent started;

	private Intent shadowStarted(Activity activity) {
		Intent next = nextStarted(activity);
		if (next != null) {
			started = next;
		}
		return started;
	}
}
