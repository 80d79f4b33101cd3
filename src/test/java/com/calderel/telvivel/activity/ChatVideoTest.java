package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.GridView;
import android.widget.ListView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.zxchatz.command.CommandZVideo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;

/**
 * 视频消息：从相册选视频发给 bob（上传到聊天服务器替身，bob 收到视频地址），bob 回的视频下载下来、点开播放；录一段视频发给 bob；不是 mp4 的视频不发
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class ChatVideoTest extends ChatTestBase {

	private ChatActivity chat;

	private File video(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("....ftypmp42 video frames".getBytes());
		}
		return f;
	}

	/** 和 bob 的聊天里点“+”、视频、从相册选择，在相册里选第一个 */
	private void sendFromAlbum(String path) throws Exception {
		album(path, new File(path).length(), 12000L);
		Intent pick = videoMenu(R.id.btn_pick_video);
		ChatSelectAlbumActivity album = (ChatSelectAlbumActivity) Robolectric.buildActivity(ChatSelectAlbumActivity.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}

	/** 和 bob 的聊天里点“+”、视频，再点录取视频或从相册选择：打开的界面 */
	private Intent videoMenu(int button) throws Exception {
		chat = chatWithBob("户型图发我看看").get();
		((CommandZVideo) tapMore(chat, CommandZVideo.class)).bottomPopWindow
				.getContentView().findViewById(button).performClick();
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aVideoFromTheAlbumIsUploadedAndSent() throws Exception {
		bob.socket.setSoTimeout(20000);
		File video = video("house.mp4");
		sendFromAlbum(video.getPath());
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		waitFor(() -> sent.message != null && sent.message.startsWith("http"));
		JSONObject got = new JSONObject(bob.receive("\"video\""));
		// 视频地址;大小KB;时长秒;...
		String[] info = URLDecoder.decode(got.getString("message"), "UTF-8").split(";");
		assertEquals("12", info[2]);
		String url = info[0];
		assertTrue(url, url.startsWith("https://chatclient.example/file/"));
		byte[] stored;
		try (InputStream in = new URL(url).openStream()) { stored = in.readAllBytes(); }
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), stored);
		// bob 回一段视频（同一个文件）：下载下来，点开播放
		bob.send("{\"command\":\"video\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ java.net.URLEncoder.encode(url + ";1;2;-1;-1;", "UTF-8") + "\",\"messagekey\":\"kb2\"}");
		waitFor(() -> {
			TelviVel last = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
			return "kb2".equals(last.messagekey) && last.dataname != null && last.dataname.startsWith("/");
		});
		TelviVel answer = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		assertArrayEquals(stored, java.nio.file.Files.readAllBytes(new File(answer.dataname).toPath()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.mm_viv_video).performClick();
		Activity player = open(nextStarted(chat));
		assertTrue(player instanceof ChatVideoPlayActivityForChat);
		player.findViewById(R.id.iv_video_play_icon).performClick();
		ShadowVideoView screen = shadowOf((android.widget.VideoView) player.findViewById(R.id.vv_video_play));
		assertEquals(answer.dataname, screen.getVideoPath());
		assertEquals(ShadowVideoView.START, screen.getCurrentVideoState());
	}

	@Test
	public void aRecordedVideoIsUploadedAndSent() throws Exception {
		bob.socket.setSoTimeout(20000);
		Intent take = videoMenu(R.id.btn_take_video);
		ChatRecordVideoActivity_new camera = (ChatRecordVideoActivity_new) Robolectric.buildActivity(ChatRecordVideoActivity_new.class, take).setup().get();
		// 取景框出现在屏幕上（系统调用界面的回调）
		android.view.SurfaceView finder = (android.view.SurfaceView) camera.findViewById(R.id.sv_surfaceview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(finder).getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 640, 480);
		}
		camera.findViewById(R.id.iv_video_record_center).performClick();
		java.lang.reflect.Field rec = finder.getClass().getDeclaredField("mMediaRecorder");
		rec.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) rec.get(finder));
		assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
		// 摄像头录下 12KB
		byte[] frames = new byte[12 * 1024];
		java.nio.file.Files.write(new File(recorder.getOutputPath()).toPath(), frames);
		Thread.sleep(1200);
		camera.findViewById(R.id.iv_video_record_center).performClick();
		camera.findViewById(R.id.btn_video_record_right).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("视频压缩后大小为12Kb,确定要发送吗？", ((android.widget.TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		shadowOf(chat).receiveResult(take, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		TelviVel sent = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		waitFor(() -> sent.message != null && sent.message.startsWith("http"));
		String[] info = URLDecoder.decode(new JSONObject(bob.receive("\"video\"")).getString("message"), "UTF-8").split(";");
		assertEquals("12", info[1]);
		try (InputStream in = new URL(info[0]).openStream()) { assertArrayEquals(frames, in.readAllBytes()); }
	}

	@Test
	public void aVideoThatIsNotMp4IsNotSent() throws Exception {
		sendFromAlbum(video("house.3gp").getPath());
		assertEquals("不支持这种视频格式，您可以去录制一段", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(1, new com.calderel.telvivel.manager.ChatDbManager(app).getChatsList("gw:alice_gw:bobchat_").size());
	}
}
