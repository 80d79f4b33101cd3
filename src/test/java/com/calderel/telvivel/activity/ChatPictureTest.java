package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.text;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ListView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.CommandZImg;
import com.soufun.chat.comment.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 图片消息：从相册选图发给 bob（上传到聊天服务器替身，bob 收到图片地址），点开看大图；长按转发给最近联系人；空图片文件不发
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ChatPictureTest extends ChatTestBase {

	private ChatActivity chat;

	private File picture(String name, int size) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			if (size > 0) Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** 和 bob 的聊天里点“+”、图片、从相册选择，在相册里选第一张发送 */
	private void sendFromAlbum(String path) throws Exception {
		album(path, new File(path).length());
		chat = chatWithBob("户型图发我看看").get();
		((CommandZImg) tapMore(chat, CommandZImg.class)).bottomPopWindow
				.getContentView().findViewById(R.id.btn_pick_video).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		ChatSelectAlbumActivity album = (ChatSelectAlbumActivity) Robolectric.buildActivity(ChatSelectAlbumActivity.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		album.findViewById(R.id.tv_album_send).performClick();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}

	@Test
	public void aPictureFromTheAlbumIsUploadedSentAndOpensLarge() throws Exception {
		bob.socket.setSoTimeout(20000);
		sendFromAlbum(picture("house.jpg", 64).getPath());
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		waitFor(() -> sent.message != null && sent.message.startsWith("http"));
		JSONObject got = new JSONObject(bob.receive("\"img\""));
		String url = URLDecoder.decode(got.getString("message"), "UTF-8");
		assertTrue(url, url.startsWith("https://chatclient.example/file/"));
		byte[] stored;
		try (InputStream in = new URL(url).openStream()) { stored = in.readAllBytes(); }
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(sent.dataname).toPath()), stored);
		// 聊天设置 -> 聊天记录：点其中的图片，大图下载下来显示
		chat.findViewById(R.id.iv_header).performClick();
		Activity settings = open(nextStarted(chat));
		settings.findViewById(R.id.chat_group_chat_message_rl).performClick();
		Activity history = open(nextStarted(settings));
		ListView records = (ListView) history.findViewById(R.id.chatmessage_lv);
		waitFor(() -> records.getAdapter().getCount() == 2);
		shadowOf(records).populateItems();
		records.getChildAt(1).findViewById(R.id.mmiv_img).performClick();
		LargePicActivity pic = (LargePicActivity) open(nextStarted(history));
		android.widget.ImageView shown = (android.widget.ImageView) pic.findViewById(R.id.large_pic_iv);
		// 占位图淡出，换成下载的图片（64×64 放大到屏宽 360）
		waitFor(() -> shown.getDrawable() instanceof android.graphics.drawable.TransitionDrawable);
		assertEquals(360, ((android.graphics.drawable.TransitionDrawable) shown.getDrawable()).getDrawable(1).getCurrent().getIntrinsicWidth());
		// 点开发出的图片：大图浏览
		lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.mmiv_img).performClick();
		Activity large = open(nextStarted(chat));
		assertTrue(large instanceof ChatPictureAlbumActivity);
		waitFor(() -> "1/1".equals(((android.widget.TextView) large.findViewById(R.id.tv_chat_pic_count)).getText().toString()));
	}

	@Test
	public void aSentPictureIsForwardedToARecentContact() throws Exception {
		ChatContactsTestBase.OtherUser carol = new ChatContactsTestBase.OtherUser("gw:carol", "卡罗");
		carol.socket.setSoTimeout(20000);
		carol.send("{\"command\":\"chat\",\"form\":\"gw:carol\",\"sendto\":\"gw:alice\",\"message\":\"hi\",\"messagekey\":\"kc1\"}");
		sendFromAlbum(picture("forward.jpg", 64).getPath());
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		waitFor(() -> sent.message != null && sent.message.startsWith("http"));
		// 长按图片，点“转发”：最近联系人里选卡罗，确认发送
		lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.mmiv_img).performLongClick();
		chat.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_reverse).performClick();
		RecentContactActivity recent = (RecentContactActivity) open(nextStarted(chat));
		ListView contacts = (ListView) recent.findViewById(R.id.lv);
		int carolAt = -1;
		for (int i = 0; i < contacts.getAdapter().getCount() - contacts.getFooterViewsCount(); i++) {
			if ("gw:carol".equals(((TelviVel) contacts.getAdapter().getItem(i)).tousername)) carolAt = i;
		}
		assertTrue(text(recent), carolAt >= 0);
		contacts.performItemClick(null, carolAt, carolAt);
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		// 和卡罗的聊天打开，图片再上传后发给卡罗
		ChatActivity toCarol = (ChatActivity) open(nextStarted(recent));
		java.util.concurrent.FutureTask<String> img = new java.util.concurrent.FutureTask<>(() -> carol.receive("\"img\""));
		new Thread(img).start(); // 上传和发送要主线程跑起来：不在主线程上等卡罗收到
		waitFor(img::isDone);
		JSONObject got = new JSONObject(img.get());
		assertEquals("gw:alice", URLDecoder.decode(got.getString("form"), "UTF-8"));
		assertTrue(got.toString(), URLDecoder.decode(got.getString("message"), "UTF-8").startsWith("https://chatclient.example/file/"));
		assertTrue(text(toCarol), toCarol.getChatMsgViewAdapter().getCount() > 0);
	}

	@Test
	public void anEmptyPictureFileIsNotSent() throws Exception {
		sendFromAlbum(picture("broken.jpg", 0).getPath());
		assertEquals(1, new com.calderel.telvivel.manager.ChatDbManager(app).getChatsList("gw:alice_gw:bobchat_").size());
	}
}
