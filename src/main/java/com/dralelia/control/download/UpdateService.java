/*
 * Downloads an APK in a started service and reports progress through notifications and broadcasts.
 * onStartCommand reads the titleId and downloadPath extras, fixes the target file in external
 * storage and starts one worker thread. The worker runs downloadFile, which streams the body to
 * disk and posts progress messages. The handler turns message codes 0 done, 1 failed, 2 started
 * and 3 progress into broadcasts to three actions, updates to notification id 0 and, on success,
 * the installer. The fields set in onStartCommand are shared by the worker, downloadFile and the
 * handler.
 */
package com.dralelia.control.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.http.SslHelper;
import com.dralelia.control.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpdateService extends Service {
	/**
	 * Holds the single running download, checked with isAlive so a repeated start cannot launch a
	 * second one.
	 */
	private Thread workerThread;
	// 标识名
	private String titleId = "0";
	// 下载路径
	String downloadPath = null;
	// 保存文件
	File saveDir = null;
	// APK
	File apkFile = null;
	// 通知管理器
	NotificationManager notificationManager = null;
	// 通知栏
	Notification notification = null;
	Intent activityIntent = null;
	PendingIntent pendingIntent = null;

	public UpdateService() {
	}

	// 消息设置
	Handler handler = new Handler() {
		public void handleMessage(Message message) {

			switch (message.what) {
			// 下载完成
			case 0:
				// State 3 with progress 100 and the file path goes to the same three actions as
				// start (state 1) and progress (state 2), so each receiver sees the whole
				// sequence.
				Intent updateDoneIntent = new Intent("com.dralelia.android.Update");
				updateDoneIntent.putExtra("isStartDownload", 3);
				updateDoneIntent.putExtra("progress", 100);
				updateDoneIntent.putExtra("path", apkFile.getAbsolutePath());
				sendBroadcast(updateDoneIntent);
				
				Intent mainDoneIntent = new Intent("com.dralelia.android.MainActivity");
				mainDoneIntent.putExtra("isStartDownload", 3);
				mainDoneIntent.putExtra("progress", 100);
				mainDoneIntent.putExtra("path", apkFile.getAbsolutePath());
				sendBroadcast(mainDoneIntent);
				
				Intent aboutDoneIntent = new Intent("com.dralelia.android.AboutUsActivity");
				aboutDoneIntent.putExtra("isStartDownload", 3);
				aboutDoneIntent.putExtra("progress", 100);
				aboutDoneIntent.putExtra("path", apkFile.getAbsolutePath());
				sendBroadcast(aboutDoneIntent);

				Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if(Build.VERSION.SDK_INT >= 24) {
                	uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider_authority), apkFile);
                	installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else {
                	uri = Uri.fromFile(apkFile);

                }
                
                installIntent.setDataAndType(uri,
                		"application/vnd.android.package-archive");
                NotificationCompat.Builder builder = new NotificationCompat.Builder( UpdateService.this.getApplicationContext());
                builder.setSmallIcon(R.mipmap.phone_icon);
                builder.setContentTitle("95128电召" + "下载完成");
        		builder.setContentText("95128电召" + "：下载文成，点击安装。");
                notification = builder.build();
                pendingIntent = PendingIntent.getActivity( UpdateService.this, 0,
                        installIntent, 0);
                notification.contentIntent = pendingIntent;
                notification.defaults = Notification.DEFAULT_SOUND;
                // Id 0 matches the start and progress notifications, so this one replaces them;
                // the installer is also opened directly below without waiting for a tap.
                notificationManager.notify(0, notification);
				stopService(activityIntent);
				// 安装程序
				if (apkFile.getAbsolutePath() != null
						&& !apkFile.getAbsolutePath().equals("")) {
				    installApk(apkFile.getAbsolutePath());
				}
				break;
			// 下载失败
			case 1:

				// Reached when the download returned zero or fewer bytes or threw; this
				// notification again replaces id 0.
				NotificationCompat.Builder builder1 = new NotificationCompat.Builder(
						getApplicationContext());

				builder1.setSmallIcon(R.mipmap.phone_icon);

				builder1.setContentTitle("95128电召");
				builder1.setContentText( "95128电召" + "：下载失败.请重试!");


				notification = builder1.build();
				notificationManager.notify(0, notification);
				ToastUtil.showToast(getApplication(), "下载失败.请重试!", Toast.LENGTH_LONG);

				 stopService(activityIntent);
			default:

				stopService(activityIntent);

				break;
			case 2:
				// Sent by the worker before any connection is made, so receivers see the start
				// even if the download then fails.
				Intent updateStartIntent = new Intent("com.dralelia.android.Update");
				updateStartIntent.putExtra("isStartDownload", 1);
				updateStartIntent.putExtra("progress", 0);
				sendBroadcast(updateStartIntent);
				
				Intent mainStartIntent = new Intent("com.dralelia.android.MainActivity");
				mainStartIntent.putExtra("isStartDownload", 1);
				mainStartIntent.putExtra("progress", 0);
				sendBroadcast(mainStartIntent);
				
				Intent aboutStartIntent = new Intent("com.dralelia.android.AboutUsActivity");
				aboutStartIntent.putExtra("isStartDownload", 1);
				aboutStartIntent.putExtra("progress", 0);
				sendBroadcast(aboutStartIntent);
				ToastUtil.showToast(getApplication(), "正在下载...", Toast.LENGTH_LONG);
				break;
			case 3:
				int progress = message.arg1;
				
				Intent updateProgressIntent = new Intent("com.dralelia.android.Update");
				updateProgressIntent.putExtra("isStartDownload", 2);
				updateProgressIntent.putExtra("progress", progress);
				sendBroadcast(updateProgressIntent);
				
				Intent mainProgressIntent = new Intent("com.dralelia.android.MainActivity");
				mainProgressIntent.putExtra("isStartDownload", 2);
				mainProgressIntent.putExtra("progress", progress);
				sendBroadcast(mainProgressIntent);
				
				Intent aboutProgressIntent = new Intent("com.dralelia.android.AboutUsActivity");
				aboutProgressIntent.putExtra("isStartDownload", 2);
				aboutProgressIntent.putExtra("progress", progress);
				sendBroadcast(aboutProgressIntent);
				break;

			}
		}
	};

	/**
	 * 安装程序
	 * 
	 * @param path
	 *            : 安装包的绝对路径
	 */
	final void installApk(String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if(Build.VERSION.SDK_INT >= 24) {
        	uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider_authority), file);
        	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
        	uri = Uri.fromFile(file);

        }
		intent.setDataAndType(uri,
        		"application/vnd.android.package-archive");
		// 发送意图
		startActivity(intent);

	}

	/**
	 * @Description:开启下载
	 * @param url 下载的地址
	 * @param savePathFile 保存路径
	 * @return 下载的字节数，地址为空时返回-1
	 * @throws Exception
	 */
	public long downloadFile(String url, File savePathFile) throws Exception {
		// The -1 fails the worker's greater-than-zero check and becomes message code 1.
		if (TextUtils.isEmpty(url))
			return -1;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream is = null;
		long totalread = 0;
		try {

			URL remoteUrl = new URL(url);
			//支持https
			if (url.startsWith("https://")) {
				SslHelper.setupSsl();
				conn = (javax.net.ssl.HttpsURLConnection) remoteUrl.openConnection();
			} else {
				conn = (java.net.HttpURLConnection) remoteUrl.openConnection();
			}

			// 设置User-Agent
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置Accept-Encoding
			conn.setRequestProperty("Accept-Encoding", "identity");

			conn.setConnectTimeout(40000);
			conn.setReadTimeout(60000);

			int length = conn.getContentLength();
			int filepercent = 0;
			// Only 404 and 500 are treated as failures; the exception reaches the worker's catch
			// and becomes code 1.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND
					|| conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();

			fos = new FileOutputStream(savePathFile, false);
			// 存放本地
			byte[] array = new byte[3 * 1024];
			int len = 0;
			// 把从服务器接收到的东西写到本地文件中去
			while ((len = is.read(array)) > 0) {
				fos.write(array, 0, len);
				totalread += len;
				Message msg = null;
				// Updates are sent while the percent is still 0 and then only when the whole
				// percent rises. Example with length 300000 and full 3072-byte reads:
				// 307200/300000 gives 1, then 614400/300000 gives 2, so one update per percent
				// step; totalread is long, so totalread*100 cannot overflow int on large files.
				if (filepercent == 0 || (int) (totalread*100/length) > filepercent) {
					filepercent = (int) (totalread*100 /length);


					NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
					builder.setSmallIcon(R.mipmap.phone_icon);
					builder.setContentTitle("95128电召正在下载");
					builder.setContentText("正在下载："
							+ filepercent + "%");
					notification = builder.build();
					notification.tickerText = "95128电召正在下载"
							+ filepercent + "%";
					notification.contentIntent = pendingIntent;
					// Each update reuses id 0 and replaces the previous notification.
					notificationManager.notify(0, notification);

					msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = filepercent;
					msg.sendToTarget();

				}
			}

		} finally {

			// Runs on success and failure alike, so the connection and both streams are released
			// even when the exception goes on to the caller.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();

			}

		}
		// Only bytes written are counted; an empty body returns 0, which the worker reports as
		// failure.
		return totalread;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}


	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// a restart after the process was killed brings no intent, so no download to do
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// A start during a running download keeps the current download and its fields untouched.
		if (workerThread != null && workerThread.isAlive()) {
			return super.onStartCommand(intent, flags, startId);
		}

		titleId = intent.getStringExtra("titleId");
		downloadPath = intent.getStringExtra("downloadPath");

		// The APK is named after titleId, for example titleId 5 gives 5.apk inside the
		// AppVersion.picturesDirName folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			saveDir = new File(Environment.getExternalStorageDirectory(), AppVersion.picturesDirName);
			apkFile = new File(saveDir.getPath(), titleId + ".apk");
		}

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());

		builder.setSmallIcon(R.mipmap.phone_icon);

		builder.setContentTitle("开始下载");
		builder.setTicker("开始下载");

		notification = builder.build();
		activityIntent = new Intent(UpdateService.this, UpdateAppActivity.class);
		pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
		notificationManager.notify(0, notification);

		workerThread = new Thread(new Runnable() {
			// Obtained once and sent once on whichever path runs, carrying code 0 unless set to 1
			// first.
			final Message message = handler.obtainMessage();

			@Override
			public void run() {
				message.what = 0;
				try {
					// The directory and file exist before downloadFile opens the stream with
					// append false, which overwrites any earlier content.
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					// 启动下载进度条
					handler.sendEmptyMessage(2);

					if (downloadFile(downloadPath, apkFile) > 0) {
						// 下载完成
						handler.sendMessage(message);
					} else {
						message.what = 1;
						handler.sendMessage(message);
					}

				} catch (Exception e) {
					e.printStackTrace();
					message.what = 1;
					handler.sendMessage(message);
				}

			}
		});

		workerThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

}
