package com.calderel.telvivel.activity;

import static com.pelmetro.KFSCloud.Screens.nextStarted;
import static com.pelmetro.KFSCloud.Screens.open;
import static com.pelmetro.KFSCloud.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.voicerecord.VoiceDecoder;
import com.calderel.telvivel.voicerecord.VoiceEncoder;
import com.calderel.telvivel.widget.PopWindow;
import com.soufun.chat.comment.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * 语音消息：按住说话录音，松开发给 bob（上传到聊天服务器替身，bob 收到语音地址和时长），bob 回的语音下载下来、点它播放；按得太短不发；
 * 聊天记录里的语音点开播放（气泡动画）
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChatVoiceTest extends ChatTestBase {
	private static final byte[] AMR = "#!AMR\n voice frames".getBytes();
	private ActivityController<ChatActivity> controller;
	private ChatActivity chat;

	private void openChatWithBob() throws Exception {
		controller = chatWithBob("方便语音吗");
		chat = controller.get();
		chat.findViewById(R.id.iv_chat_list_word_voice).performClick();
	}

	/** 按住“按住说话”ms 毫秒后松开；录音时麦克风往录音文件里写入声音 */
	private void holdToTalk(long ms) throws Exception {
		View button = chat.findViewById(R.id.btn_chat_list_voice_btn_word);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, 700)));
		java.lang.reflect.Field path = ChatActivity.class.getDeclaredField("cVoiceFilePath");
		path.setAccessible(true);
		if (!"".equals(path.get(chat))) try (FileOutputStream out = new FileOutputStream((String) path.get(chat))) { out.write(AMR); }
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, ms - 700)));
		long left = ms - (System.currentTimeMillis() - start);
		if (left > 0) Thread.sleep(left);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void aRecordedVoiceIsUploadedAndSentAndBobsAnswerIsDownloaded() throws Exception {
		bob.socket.setSoTimeout(20000);
		openChatWithBob();
		holdToTalk(2500);
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		waitFor(() -> {
			TelviVel last = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
			return "voice".equals(last.command) && last.message.startsWith("http");
		});
		JSONObject got = new JSONObject(bob.receive("\"voice\""));
		String[] voice = URLDecoder.decode(got.getString("message"), "UTF-8").split(";");
		assertTrue(voice[0], voice[0].startsWith("https://chatclient.example/file/"));
		assertEquals("2", voice[2]);
		byte[] stored;
		try (InputStream in = new URL(voice[0]).openStream()) { stored = in.readAllBytes(); }
		assertArrayEquals(AMR, stored);
		// bob 回一段语音（同一个文件）：聊天里收到后下载到本地
		bob.send("{\"command\":\"voice\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ java.net.URLEncoder.encode(voice[0] + ";1;3;;", "UTF-8") + "\",\"messagekey\":\"kb2\"}");
		waitFor(() -> {
			TelviVel last = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
			return "kb2".equals(last.messagekey) && "1".equals(last.falg);
		});
		TelviVel answer = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
		assertArrayEquals(AMR, java.nio.file.Files.readAllBytes(new File(answer.dataname).toPath()));
		// 点 bob 的语音：扬声器播放下载的文件，再点停下
		DataSource file = DataSource.toDataSource(new File(answer.dataname).getAbsolutePath());
		ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(3000, 0));
		View bubble = lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.ll_chat_list_voice);
		bubble.performClick();
		java.lang.reflect.Field player = VoiceDecoder.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		MediaPlayer speaker = (MediaPlayer) player.get(chat.voiceDecoder);
		assertTrue(speaker.isPlaying());
		assertEquals(file, shadowOf(speaker).getDataSource());
		bubble.performClick();
		assertEquals(null, chat.voiceDecoder);
	}

	@Test
	public void aTooShortRecordingIsNotSent() throws Exception {
		openChatWithBob();
		holdToTalk(300);
		java.lang.reflect.Field pop = ChatActivity.class.getDeclaredField("mPopWindow");
		pop.setAccessible(true);
		assertEquals("录入时间过短", ((PopWindow) pop.get(chat)).tv_tishi.getText().toString());
		waitFor(() -> !((PopWindow) pop.get(chat)).isShowing());
		assertEquals(1, new com.calderel.telvivel.manager.ChatDbManager(app).getChatsList("gw:alice_gw:bobchat_").size());
	}

	@Test
	public void aVoiceInTheChatHistoryPlaysAndAnimates() throws Exception {
		String voice = uploaded();
		openChatWithBob();
		bob.send("{\"command\":\"voice\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ java.net.URLEncoder.encode(voice + ";1;3;;", "UTF-8") + "\",\"messagekey\":\"kb2\"}");
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		waitFor(() -> "kb2".equals(((TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).messagekey));
		chat.findViewById(R.id.iv_header).performClick();
		Activity setting = open(nextStarted(chat));
		setting.findViewById(R.id.chat_group_chat_message_rl).performClick();
		Activity history = open(nextStarted(setting));
		ListView messages = history.findViewById(R.id.chatmessage_lv);
		waitFor(() -> messages.getAdapter().getCount() == 2);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ViewGroup bubble = (ViewGroup) ((ViewGroup) messages.getAdapter().getView(1, null, messages).findViewById(R.id.im_voiceview)).getChildAt(0);
		bubble.performClick();
		ImageView wave = (ImageView) bubble.getChildAt(0);
		waitFor(() -> wave.getBackground() instanceof AnimationDrawable);
		assertTrue(((AnimationDrawable) wave.getBackground()).isRunning());
	}

	/** bob 的语音先传到文件服务器，返回它的地址 */
	private static String uploaded() throws Exception {
		HttpURLConnection upload = (HttpURLConnection) new URL("https://chatclient.example/UploadFile.api?filename=b.amr").openConnection();
		upload.setDoOutput(true);
		upload.getOutputStream().write(AMR);
		return new String(upload.getInputStream().readAllBytes(), "UTF-8");
	}

	/** 对象的私有字段 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** 播放 bob 的语音（之后他又发了文字）时贴近耳朵：这段语音从头重放，按它自己的时长放完；离开聊天界面后手机回到普通音频模式 */
	@Test
	public void nearTheEarTheVoiceReplaysAndLeavingRestoresTheAudioMode() throws Exception {
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(proximity);
		String voice = uploaded();
		openChatWithBob();
		bob.send("{\"command\":\"voice\",\"form\":\"gw:bob\",\"sendto\":\"gw:alice\",\"agentname\":\"bob\",\"message\":\""
				+ java.net.URLEncoder.encode(voice + ";2;2;;", "UTF-8") + "\",\"messagekey\":\"kb2\"}");
		ListView lv = (ListView) chat.findViewById(R.id.lv);
		waitFor(() -> {
			TelviVel last = (TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1);
			return "kb2".equals(last.messagekey) && "1".equals(last.falg);
		});
		bob.say("听到了吗", "kb3");
		waitFor(() -> "kb3".equals(((TelviVel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).messagekey));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		lv.getChildAt(lv.getChildCount() - 2).findViewById(R.id.ll_chat_list_voice).performClick(); // 语音在文字之前
		VoiceDecoder first = chat.voiceDecoder;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 0f }).build());
		AudioManager audio = (AudioManager) chat.getSystemService(android.content.Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertNotSame(first, chat.voiceDecoder);
		assertTrue(((MediaPlayer) field(chat.voiceDecoder, "mPlayer")).isPlaying());
		waitFor(() -> chat.voiceDecoder == null); // 几秒内放完
		controller.pause();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	/** 按住说话录音中触摸被取消、或界面暂停：录音和倒计时都停下，语音不发出 */
	@Test
	public void aRecordingStopsWhenTheTouchIsCancelledOrTheChatPauses() throws Exception {
		openChatWithBob();
		View button = chat.findViewById(R.id.btn_chat_list_voice_btn_word);
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // 录音和倒计时已开始
			Thread countdown = (Thread) field(chat, "threadTouch");
			VoiceEncoder encoder = (VoiceEncoder) field(chat, "voiceEncoder");
			if (i == 0) {
				button.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_CANCEL, 10, 10, 0));
			} else {
				controller.pause();
			}
			countdown.join(3000);
			assertFalse(countdown.isAlive());
			assertEquals(null, field(encoder, "mRecorder"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, new com.calderel.telvivel.manager.ChatDbManager(app).getChatsList("gw:alice_gw:bobchat_").size());
	}
}
