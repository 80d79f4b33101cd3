/*
 * Shows an update prompt built from the launch intent's extras, then downloads the new APK on a
 * background thread and passes the finished file to InstallActivity. The download manager reports
 * back through the DownloadListener callbacks. These store sizes in fields and in
 * SharedPreferences, then post message codes to the main-thread handler, which updates the
 * progress dialog, opens the install screen or ends the activity. A separate notification thread
 * polls the shared percentage field once a second. The "updateProgress" preferences record file
 * size, downloaded bytes, name and version, so an earlier complete download can be reused instead
 * of fetched again.
 */
package com.pelmetro.KFSCloud.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.net.downloader.DownloadListener;
import com.pelmetro.KFSCloud.net.downloader.UpdateDownloadManager;
import com.pelmetro.KFSCloud.view.SoufunDialog;

import java.io.File;

/**
 * 更新APP
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class UpdateActivity extends BaseActivity implements DownloadListener,
		DialogInterface.OnDismissListener {

	/**
	 * Message codes sent by sendMsg and dispatched in handleMessage; the listener callbacks can
	 * arrive off the main thread, so view updates go through these codes.
	 */
	static final int MSG_INIT_PROGRESS = 0;
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_FINISH_TASK = 2;
	static final int MSG_ON_ERROR = -1;

	public static final String ERROR_MESSAGE = "下载失败";
	public static final String DOWNLOAD = "正在下载…";

	private TextView tv_old_version;
	private TextView tv_update_version;
	private TextView tv_update_describe;
	private TextView update_size;
	private TextView update_size_describe;
	private ProgressBar pb_update;
	/**
	 * Set only when the error message is handled; it makes the notification thread stop polling
	 * and show the error text.
	 */
	private boolean downFailure = false;

	/**
	 * Default download folder on external storage; onCreate may switch it to the app's internal
	 * files folder, and because the field is static the change carries over to later instances in
	 * the same process.
	 */
	static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xfkfs/res";
	private Thread th;;
	private String mAppName = "update.apk";
	private String mUpdateUrl;
	private String mAppVersion;
	private String mAppOldVersion;
	private String mAppUpdateDescribe;

	/**
	 * Set by the non-forced dialog buttons so that onDismiss closes the activity; the forced path
	 * leaves it false so the activity stays open behind the progress dialog.
	 */
	private boolean finished = false;
	private boolean mForceUpdate;
	private NotificationManager mNotificationManager;

	/**
	 * Percentage written on the main thread by setDownLoadProgress and read by the notification
	 * thread in its polling loop.
	 */
	private int haveDownloadSize = 0;
	private long mAppSize;
	private long mDownloadedSize;

	private Dialog dialog;
	private SoufunDialog progressDialog;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handlerIntent(getIntent());
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		preferences = getApplication().getSharedPreferences("updateProgress",
				MODE_PRIVATE);

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// The limit is in kilobytes, so 5*1024 means 5 MB; with less free space than that, the
			// download goes to internal storage.
			if (!checkSDCardCapacity(5*1024)) {
				DOWNLOAD_PATH = getFilesDir().getAbsolutePath();
			}
		} else {
			DOWNLOAD_PATH = getFilesDir().getAbsolutePath();
		}
	}

	/**
	 * Returns true when free external space in KB is greater than limitedSize. Example: 4096-byte
	 * blocks with 2000 available gives 8,192,000 / 1024 = 8000 KB, which passes a 5120 limit.
	 */
	public static boolean checkSDCardCapacity(int limitedSize) {
		File pathFile = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(pathFile.getPath());
		long blocSize = statfs.getBlockSize();
		long availaBlock = statfs.getAvailableBlocks();
		// Both operands are long, so the multiplication is done before the division without int
		// overflow on large cards.
		long residuaSize = availaBlock * blocSize / 1024;
		if (residuaSize > limitedSize) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts the download notification, then starts a thread that refreshes its text and bar every
	 * second until the percentage reaches 99 or a failure is flagged. Nothing is posted if the
	 * percentage is already 99 or more.
	 */
	private void setNotify(int icon, int progress, String title, Intent intent) {
		if (haveDownloadSize < 99) {
			Intent mintent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					mintent, 0);
			final Notification notification = new Notification();
			notification.icon = icon;
			notification.tickerText = title;
			final RemoteViews contentView = new RemoteViews(getPackageName(),
					R.layout.notify_item);
			contentView.setProgressBar(R.id.progressbar_updown, 100,
					haveDownloadSize, false);
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			// The layout id also serves as the notification id, so each later notify call from the
			// thread replaces this notification instead of adding another.
			mNotificationManager.notify(R.layout.notify_item, notification);
			th = new Thread() {
				public void run() {
					while (haveDownloadSize < 99) {
						if (downFailure)
							break;
						contentView.setTextViewText(R.id.updatebar_tip,
								DOWNLOAD);
						contentView.setTextViewText(R.id.update_size,
								haveDownloadSize + "%");
						contentView.setProgressBar(R.id.progressbar_updown,
								100, haveDownloadSize, false);
						mNotificationManager.notify(R.layout.notify_item,
								notification);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// On failure the notification is left showing the error text; otherwise all of
					// this app's notifications are cancelled.
					if (downFailure) {
						contentView.setTextViewText(R.id.updatebar_tip,
								ERROR_MESSAGE);
						mNotificationManager.notify(R.layout.notify_item,
								notification);
					} else {
						mNotificationManager.cancelAll();
					}
				}
			};
			th.start();
		}
	}

	/**
	 * Stores the given value in the shared percentage field, capped at mAppSize.
	 */
	private void setDownLoadProgress(int haveDownloadSize) {
		if (haveDownloadSize > mAppSize) {
			this.haveDownloadSize = (int) mAppSize;
		} else {
			this.haveDownloadSize = haveDownloadSize;
		}
	}

	private void cancelNotify() {
		mNotificationManager.cancelAll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handlerIntent(intent);
		// Clears the byte count left from an earlier request; verificateDownload reloads it from
		// preferences before any new download.
		mDownloadedSize = 0;
	}

	/**
	 * Reads the update details and shows the confirmation dialog, but only if no dialog has been
	 * built yet, so a later intent keeps the first request's fields.
	 */
	private void handlerIntent(Intent intent) {
		if (dialog == null) {
			mForceUpdate = intent.getBooleanExtra("force_update", false);

			mUpdateUrl = intent.getStringExtra("update_url");
			mAppName = intent.getStringExtra("xfxft");
			mAppVersion = intent.getStringExtra("apk_app_version");
			mAppOldVersion = intent.getStringExtra("apk_app_old_version");
			mAppUpdateDescribe = intent.getStringExtra("update_describe");

			SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.update_dialog_item, null);
			builder.setContentView(contentView);
			tv_old_version = (TextView) contentView
					.findViewById(R.id.tv_old_version);
			tv_old_version.setText(getString(R.string.old_version)
					+ mAppOldVersion);
			tv_update_version = (TextView) contentView
					.findViewById(R.id.tv_update_version);
			tv_update_version.setText(getString(R.string.new_version)
					+ mAppVersion
					+ "   "
					+ getString(R.string.new_version_size)
					+ intent.getStringExtra("app_size"));
			tv_update_describe = (TextView) contentView
					.findViewById(R.id.tv_update_describe);
			tv_update_describe.setText(Html
					.fromHtml(getString(R.string.new_version_describe)
							+ mAppUpdateDescribe));
			// A forced update offers only the upgrade button, and the dialog is made
			// non-cancellable below, so the user cannot skip it.
			if (mForceUpdate) {
				builder.setTitle(R.string.new_version_force_update);

				builder.setPositiveButton(R.string.dialog_upgrade,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// finished stays false here, so this dismiss does not end the
								// activity and the progress dialog from doUpdate can stay on
								// screen.
								dialog.dismiss();
								doUpdate();
							}
						});
			} else {
				builder.setTitle(getString(R.string.new_version_update));

				builder.setPositiveButton(R.string.dialog_upgrade,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doUpdate();
								dialog.dismiss();
								finished = true;
							}
						});
				builder.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finished = true;
							}
						});
			}
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
			// The listener is attached after show; it runs when either button dismisses the
			// dialog.
			dialog.setOnDismissListener(this);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finished)
			finish();
	}

	/**
	 * Allows one download at a time through the app-wide downloading flag. If verificateDownload
	 * finds a complete matching file, the download is skipped and onDownloadFinish is called
	 * directly. Only the forced path shows a non-cancellable progress dialog; both paths start the
	 * download thread and the notification thread.
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void doUpdate() {
		if (!mApp.isDownloading()) {
			mApp.setDownloading(true);
			if (mForceUpdate) {
				if (verificateDownload()) {
					SoufunDialog.Builder builder = new SoufunDialog.Builder(this);
					progressDialog = builder.setTitle(R.string.downloading)
							.setContentView(R.layout.update_processbar).create();
					update_size = (TextView) progressDialog
							.findViewById(R.id.update_size);
					update_size_describe = (TextView) progressDialog
							.findViewById(R.id.update_size_describe);
					pb_update = (ProgressBar) progressDialog
							.findViewById(R.id.pb_update);
					pb_update.setIndeterminate(false);
					pb_update.setProgress((int) mDownloadedSize);
					pb_update.incrementProgressBy(1);
					progressDialog.setCancelable(false);
					progressDialog.show();

					if (null != mUpdateUrl) {
						try {
							new Thread(new Runnable() {

								@Override
								public void run() {
									// permitAll lifts StrictMode thread checks for this worker
									// thread only.
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
											.permitAll().build();
									StrictMode.setThreadPolicy(policy);
									UpdateDownloadManager downloader = new UpdateDownloadManager(
											getApplicationContext(), UpdateActivity.this,mUpdateUrl,new File(DOWNLOAD_PATH));
									try {
										downloader.download();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.mipmap.icon, 0,
								getString(R.string.begin_download), null);
					}
				} else {
					onDownloadFinish();
				}
			} else {
				if (verificateDownload()) {
					if (null != mUpdateUrl) {
						try {
							new Thread(new Runnable() {

								@Override
								public void run() {
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
											.permitAll().build();
									StrictMode.setThreadPolicy(policy);
									UpdateDownloadManager downloader = new UpdateDownloadManager(
											getApplicationContext(), UpdateActivity.this,mUpdateUrl,new File(DOWNLOAD_PATH));
									try {
										downloader.download();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
							onDownloadFailure();
						}
						setNotify(R.mipmap.icon, 0,
								getString(R.string.downloading), null);
					}
				} else {
					onDownloadFinish();
				}
			}
		}
	}

	/**
	 * Posting to the handler moves the work from the downloader's thread onto the main thread.
	 */
	private void sendMsg(int what) {
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadSize(int size) {
		mDownloadedSize = size;
		sendMsg(MSG_UPDATE_PROGRESS);
	}

	@Override
	public void onDownloadFinish() {
		SharedPreferences.Editor editor = preferences.edit();
		// The assignment sets mDownloadedSize to mAppSize and saves it, so a later
		// verificateDownload sees Downloaded equal to FileSize.
		editor.putLong("Downloaded", mDownloadedSize = mAppSize);
		editor.commit();
		sendMsg(MSG_FINISH_TASK);
	}

	@Override
	public void onDownloadFailure() {
		// Clears the saved record so that a partial file is not mistaken for a complete one on the
		// next attempt.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("Downloaded", 0);
		editor.putLong("FileSize", 0);
		editor.putString("xfxft", null);
		editor.putString("apk_app_version", null);
		editor.commit();
		sendMsg(MSG_ON_ERROR);
	}

	@Override
	public void onGetFileSize(int fileSize) {
		mAppSize = fileSize;
		// Name, version and size are saved only when no size is stored yet; an existing record is
		// kept as it is.
		long mSavedSize = preferences.getLong("FileSize", 0);
		if (0 == mSavedSize) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("FileSize", mAppSize);
			editor.putString("xfxft", mAppName);
			editor.putString("apk_app_version", mAppVersion);
			editor.commit();
		}
		sendMsg(MSG_INIT_PROGRESS);
	}

	/**
	 * Returns false only when the file exists and its name, version, saved size, downloaded count
	 * and length all agree. Example: FileSize, Downloaded and file length all 1,048,576, with the
	 * same name and version, means reuse. Any mismatch deletes the file and returns true.
	 */
	private boolean verificateDownload() {
		boolean isDownload = true;
		mAppSize = preferences.getLong("FileSize", 0);
		mDownloadedSize = preferences.getLong("Downloaded", 0);
		File apk = new File(DOWNLOAD_PATH + File.separator + mAppName);
		if (apk.exists()) {
			// Requires mAppName and mAppVersion from the intent to be non-null, since equals is
			// called on them.
			if (mAppName.equals(preferences.getString("xfxft", ""))
					&& mAppVersion.equals(preferences.getString(
							"apk_app_version", ""))
					&& (mAppSize == mDownloadedSize)
					&& (mDownloadedSize == apk.length())) {
				isDownload = false;
			} else {
				apk.delete();
			}
		}
		return isDownload;
	}

	/**
	 * Created as an instance field on the main thread, so handleMessage runs on the main looper.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {

				case MSG_INIT_PROGRESS:
					if (null != progressDialog) {
						// The bar's maximum is in bytes, so progress is also set in bytes rather
						// than as a percentage.
						pb_update.setMax((int) mAppSize);
						update_size.setText(haveDownloadSize + "%");
						update_size_describe.setText(mDownloadedSize + "/"
								+ mAppSize);
					}
					break;
				case MSG_UPDATE_PROGRESS:
					// Requires onGetFileSize to have set a non-zero size first. Example: 2,500,000
					// of 10,000,000 bytes gives 25.
					setDownLoadProgress((int) (mDownloadedSize * 100 / mAppSize));
					if (null != progressDialog) {
						pb_update.setProgress((int) mDownloadedSize);
						update_size.setText(haveDownloadSize + "%");
						update_size_describe.setText(mDownloadedSize + "/"
								+ mAppSize);
					}
					break;
				case MSG_FINISH_TASK:
					// Clearing the app-wide flag lets a later doUpdate start a new download.
					mApp.setDownloading(false);
					cancelNotify();
					if (null != progressDialog)
						progressDialog.dismiss();
					Intent intent = new Intent(UpdateActivity.this,
							InstallActivity.class);
					intent.putExtra("XFT_1.0.0.apk ", mAppName);
					intent.putExtra("update_apk_path", DOWNLOAD_PATH);
					intent.putExtra("force_update", mForceUpdate);
					startActivity(intent);
					finish();
					break;
				case MSG_ON_ERROR:
					mApp.setDownloading(false);
					downFailure = true;
					// The activity is finished here only when a progress dialog exists, which
					// happens on the forced path; on the other path the activity has already ended
					// when its dialog was dismissed.
					if (null != progressDialog) {
						progressDialog.dismiss();
						Toast.makeText(mContext, ERROR_MESSAGE,
								Toast.LENGTH_LONG).show();
						finish();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
}
