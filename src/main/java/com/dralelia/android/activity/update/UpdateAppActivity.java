/*
 * Shows the screen for a new app version and starts its download. initExtras reads the forced
 * flag, download URL, notes and version name from the launching Intent, and initView fills the
 * texts and picks the left button's label from the forced flag. The update button starts
 * UpdateService with the URL after network and storage-permission checks. Progress comes back as
 * broadcasts, which downloadReceiver maps onto the update button's state and a horizontal
 * ProgressDialog. The receiver is registered in initData and unregistered in onDestroy.
 */
package com.dralelia.android.activity.update;

import android.widget.Toast;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.BaseActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.control.network.NetworkChecker;
import com.dralelia.control.download.AppVersion;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.control.util.ToastUtil;

public class UpdateAppActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;

	private boolean forcedUpdate; // 是否强制更新
	private String downloadPath;
	private String updateContent;
	private String versionName;

	private TextView contentView;
	private TextView versionView;
	private TextView actionButton;
	TextView updateButton;
	private TextView forceTipView;

	private ProgressDialog progressDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_updateapp_layout;
	}

	@Override
	protected void initSavedState(Bundle savedInstanceState) {

	}

	@Override
	protected void handleClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:

				if (actionButton == null && actionButton.getText() == null)
					return;

				// The label set in initView decides the action. not_update_text (non-forced) opens
				// MainActivity with floatTag=true and closes this screen, while any other label
				// (quit_text when forced) finishes every activity.
				if (!actionButton.getText().toString().trim().equals(getString(R.string.not_update_text))) {
					MyApplication.getInstance().finishAllActivities();
				} else {
					Intent intent = new Intent(UpdateAppActivity.this, MainActivity.class);
					intent.putExtra("floatTag", true);
					startActivity(intent);
					closeActivity();
				}
				break;
			case R.id.next_update_btn:
				// Without a network the click is ignored silently.
				if (!NetworkChecker.getInstance(getContext()).isNetworkAvailable()) {
					return;
				}

				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					// When permission is missing, it is requested with code 123 and this click
					// returns without starting the download, so the user has to tap again.
					ActivityCompat.requestPermissions(UpdateAppActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							123);
					return;
				}

				if (downloadPath == null || downloadPath.equals("")) {
					ToastUtil.showToast(getContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", Toast.LENGTH_LONG);
				} else {
					Intent intent = new Intent(UpdateAppActivity.this, UpdateService.class);
					intent.putExtra("titleId",
							String.valueOf("car" + AppVersion.versionCode));
					intent.putExtra("downloadPath", downloadPath);
					startService(intent);
				}
				break;
		}
	}

	@Override
	protected void initData() {
		// The receiver is registered here, before any update click can start the service.
		// checkPermission uses the same request code 123 as the click path.
		registerDownloadReceiver();
		checkPermission(123);
	}

	@Override
	protected void initExtras() {
		// Missing extras give false or null. A null downloadPath later produces the error toast,
		// and a null updateContent hides the content view.
		forcedUpdate = getIntent().getBooleanExtra("isForcedUpdate", false);
		downloadPath = getIntent().getStringExtra("downPath");
		updateContent = getIntent().getStringExtra("updateContent");
		versionName = getIntent().getStringExtra("versionName");
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.title_content_tv);
		titleView.setText(getString(R.string.system_update));

		forceTipView = (TextView) findViewById(R.id.versionupdate_alert);
		versionView = (TextView) findViewById(R.id.current_version_name);
		actionButton = (TextView) findViewById(R.id.next_btn);
		updateButton = (TextView) findViewById(R.id.next_update_btn);
		contentView = (TextView) findViewById(R.id.update_content);

		// The back button is hidden, so its onClick handler below cannot be reached by tapping.
		backButton.setVisibility(View.GONE);
		versionView.setText("打车V" + versionName);

		if (updateContent == null || updateContent.equals("")) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(updateContent);
		}

		// When the update is forced, the tip is shown and the left button reads quit_text, which
		// handleClick treats as quitting the app.
		if (forcedUpdate) {
			forceTipView.setVisibility(View.VISIBLE);
			actionButton.setText(getString(R.string.quit_text));
		} else {
			forceTipView.setVisibility(View.GONE);
			actionButton.setText(getString(R.string.not_update_text));
		}
	}

	@Override
	protected void bindListeners() {
		actionButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(this);
		updateButton.setOnClickListener(clickListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				closeActivity();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered. The exception is
			// swallowed so super.onDestroy still runs.
			unregisterReceiver(downloadReceiver);
		} catch (Exception ex) {
		}

		super.onDestroy();
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The status codes are 1 for started, 2 for progress and 3 for finished. A missing
				// extra reads as 0, and it and any other value are ignored.
				int isStartDownload = intent.getIntExtra("isStartDownload", 0);
				int progress = intent.getIntExtra("progress", 0);
				if (isStartDownload == 1) {
					// Disabling the button while downloading prevents a second service start.
					updateButton.setClickable(false);
					updateButton.setText("正在更新");
					updateButton
							.setBackgroundResource(R.drawable.renewing_button);
					// Setting a background drawable can reset the view's padding, so 20dp
					// horizontal and 10dp vertical padding is applied again each time.
					updateButton.setPadding(
							DensityUtil2.dip2px(getContext(),
									20.0F),
							DensityUtil2.dip2px(getContext(),
									10.0F),
							DensityUtil2.dip2px(getContext(),
									20.0F),
							DensityUtil2.dip2px(getContext(),
									10.0F));
					updateProgress(true, 0);
				} else if (isStartDownload == 2) {
					updateProgress(false, progress);
				} else if (isStartDownload == 3) {
					// After the download finishes, the button is clickable again with its original
					// text and orange background.
					updateButton.setClickable(true);
					updateButton.setText("立即更新");
					updateButton.setBackgroundResource(R.drawable.bt_orange);
					updateButton.setPadding(
							DensityUtil2.dip2px(getContext(),
									20.0F),
							DensityUtil2.dip2px(getContext(),
									10.0F),
							DensityUtil2.dip2px(getContext(),
									20.0F),
							DensityUtil2.dip2px(getContext(),
									10.0F));
					intent.getStringExtra("path");
					updateProgress(false, progress);
					dismissProgressDialog();
				}
			}
		}
	};

	// 更新apk过程中的进度条
	private synchronized void updateProgress(boolean show, int progress) {
		// A new dialog is built when show is true or none exists yet, and otherwise only the value
		// is set. For example, after a start, a progress broadcast of 40 moves the bar to 40 of
		// 100. If a progress broadcast arrives with no dialog, a new one is shown at 0 and that 40
		// is not applied.
		if (show || progressDialog == null) {
			// Any dialog already showing is dismissed first, so a repeated start never stacks two
			// dialogs.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("正在下载...");
			// 设置ProgressDialog 最大进度
			progressDialog.setMax(100);
			progressDialog.setIndeterminate(false);
			// The dialog cannot be cancelled by the user. It closes through dismissProgressDialog
			// when status 3 arrives, or when a new start replaces it.
			progressDialog.setCancelable(false);
			// 设置ProgressDialog 初始化的进度
			progressDialog.setProgress(0);
			// 设置ProgressDialog 的进度条形式,这里为ProgressDialog.STYLE_HORIZONTAL
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
		} else {
			if (progressDialog != null) {
				progressDialog.setProgress(progress);
			}
		}
	}

	private void registerDownloadReceiver() {
		// Only broadcasts with this exact action reach downloadReceiver.
		IntentFilter filter = new IntentFilter("com.dralelia.android.Update");
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The forced branch is empty. The method returns false for every key without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forcedUpdate) {

			}
		}
		return false;
	}

	final void dismissProgressDialog() {
		// The null check is needed because the dialog only exists once a start or progress
		// broadcast has arrived.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
}
