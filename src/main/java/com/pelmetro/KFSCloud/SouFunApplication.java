package com.pelmetro.KFSCloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.module.qamodule.model.QADbManager;
import com.calderel.telvivel.service.ZXPreChat_ChatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelmetro.KFSCloud.database.IMMessageDao;
import com.pelmetro.KFSCloud.entity.Upgrade;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.gesturelock.LockPatternUtils;
import com.pelmetro.KFSCloud.manager.UpdateManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：登录用户、屏幕尺寸、打开的界面
 */
public class SouFunApplication extends Application {
	/** 保存登录用户信息的文件名 */
	public static final String USERINFO_SHARE = "xft_userinfo";

	private static SouFunApplication self;
	private Userinfo userInfo;
	private Upgrade upgrade;
	private String messageCount;
	private boolean downloading;
	private int width;
	private int height;
	private final List<Activity> activitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
	}

	public static SouFunApplication getSelf() {
		return self;
	}

	/**
	 * 当前登录用户；未登录或已清除时为null
	 */
	public Userinfo getUserInfo() {
		SharedPreferences share = getSharedPreferences(USERINFO_SHARE, 0);
		if (share.getAll().isEmpty()) {
			userInfo = null;
		} else if (userInfo == null) {
			userInfo = new Userinfo();
			for (Field field : userFields()) {
				String value = share.getString(field.getName(), null);
				try {
					if (field.getType() == long.class) {
						field.setLong(userInfo, value == null ? 0 : Long.parseLong(value));
					} else {
						field.set(userInfo, value);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return userInfo;
	}

	/**
	 * 保存登录用户，null为退出登录
	 */
	public void setUserInfo(Userinfo info) {
		userInfo = info;
		SharedPreferences.Editor editor = getSharedPreferences(USERINFO_SHARE, 0).edit().clear();
		if (info != null) {
			for (Field field : userFields()) {
				try {
					Object value = field.get(info);
					if (value != null) {
						editor.putString(field.getName(), String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		editor.commit();
	}

	private static List<Field> userFields() {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : Userinfo.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	public boolean getIsLogined() {
		return getUserInfo() != null;
	}

	/**
	 * 退出登录：清除用户和项目信息，停止聊天服务，关闭打开的界面
	 */
	public void exitApp() {
		setUserInfo(null);
		getSharedPreferences("xft_project", 0).edit().clear().commit();
		stopChatService(this);
		ActivitysDestroy();
	}

	public void addActivity(Activity activity) {
		activitys.add(activity);
	}

	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void ActivitysDestroy() {
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			activity.finish();
		}
		activitys.clear();
	}

	public void setDisplay(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public Upgrade getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(Upgrade upgrade) {
		this.upgrade = upgrade;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * 启动聊天服务：登录后、已登录用户启动应用时调用，以登录用户初始化聊天
	 */
	public void startChatService(Context context) {
		KFSChatInterFaces chatInterFaces = new KFSChatInterFaces(this);
		ChatInit.init(chatInterFaces, chatInterFaces, chatInterFaces.getTelviVelUserInfo());
		if (!ImageLoader.getInstance().isInited()) { // 收到的图片、位置消息（MM_ImageView）用它下载
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		context.startService(new Intent(context, ZXPreChat_ChatService.class));
	}

	/**
	 * 停止聊天服务：退出登录时调用
	 */
	public void stopChatService(Context context) {
		context.stopService(new Intent(context, ZXPreChat_ChatService.class));
		ChatInit.exit();
		QADbManager.closeQADBManager(); // 下次登录的可能是另一个用户
	}
	private IMMessageDao imMessageDao;

	/**
	 * 小秘书消息（IM推送消息）的本地数据库访问
	 */
	public IMMessageDao getImMessageDao() {
		if (imMessageDao == null) {
			imMessageDao = new IMMessageDao(this);
		}
		return imMessageDao;
	}
	private UpdateManager updateManager;
	private LockPatternUtils mLockPatternUtils;

	/** 检查新版本 */
	public UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager(this);
		}
		return updateManager;
	}

	/** 手势密码 */
	public LockPatternUtils getmLockPatternUtils() {
		if (mLockPatternUtils == null) {
			mLockPatternUtils = new LockPatternUtils(this);
		}
		return mLockPatternUtils;
	}
}
