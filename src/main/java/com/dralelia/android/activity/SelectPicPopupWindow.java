/*
 * Shows a chooser with camera, album and cancel buttons, and finishes after any button click or
 * any touch the buttons don't take. Camera and album intents are launched from
 * RegistNameActivity.activity, so that activity, not this short-lived one, gets the result under
 * request code 200 or 100. Before starting the camera it names a timestamped file under
 * AppVersion.photographDirName on external storage and keeps its path in the static
 * lastCapturePath. After either launch, clearBackgroundProcesses kills less important background
 * processes when free memory is below 350 MB.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dralelia.android.R;
import com.dralelia.control.download.AppVersion;

import java.io.File;
import java.util.List;

//相册和相机都是这个页面
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

    private Button cameraButton, albumButton, cancelButton;
    /**
     * Static so it outlives this activity, which finishes right after starting the camera; holds
     * the file the camera was told to write.
     */
    public static String lastCapturePath = "";

    /**
     * 获取可用内存大小(MB)
     */
    private long getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Converts bytes to whole megabytes, truncating: 367,001,600 bytes gives 350.
        return mi.availMem / (1024 * 1024);

    }

    private void clearBackgroundProcesses() {
        // Does nothing unless fewer than 350 MB are free.
        if (getAvailMemory(this) < 350) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            if (procList == null) return;
            for (int i = 0; i < procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = procList.get(i);
                // Importance numbers rise as processes matter less, so this hits every process
                // less important than visible and kills each package it hosts.
                if (info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    String[] pkgs = info.pkgList;
                    for (int j = 0; j < pkgs.length; j++) {
                        am.killBackgroundProcesses(pkgs[j]);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the buttons don't consume, such as those outside them, dismiss the chooser.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_activity_select);

        cameraButton = (Button) findViewById(R.id.btn_take_photo);
        albumButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // 添加按钮监听
        cancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
    }

    // 添加按钮点击事件
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (v.getId()) {
            //按下的是拍照按钮
            case R.id.btn_take_photo:
                try {
                    // 调用系统的拍照功能
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的存储路径
                    File cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), AppVersion.photographDirName);
                    if (!cameraFile.exists()) {
                        cameraFile.mkdirs();
                    }
                    // The name is the current time in milliseconds, so repeated shots get distinct
                    // files.
                    File imgFile = new File(cameraFile, System.currentTimeMillis() + ".png");
                    lastCapturePath = imgFile.getPath();
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imgFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    } else {
                        Uri uri = Uri.fromFile(imgFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // Launched from RegistNameActivity.activity, so that activity receives request
                    // code 200; this chooser finishes right after.
                    RegistNameActivity.activity.startActivityForResult(intent, 200);
                    // 拍照时对后台进程进行清理，以防止使用内存过大而导致进程被杀的情况出现
                    clearBackgroundProcesses();
                } catch (Exception e) {
                    // Any failure, such as a FileProvider path that is not configured, is only
                    // printed, and the chooser still finishes.
                    e.printStackTrace();
                }
                break;

            case R.id.btn_pick_photo:
                // 调用系统的图库
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_PICK);
                } else {
                    intent.setAction(Intent.ACTION_PICK);
                }
                intent.setType("image/*");
                // The result goes to RegistNameActivity.activity under request code 100.
                RegistNameActivity.activity.startActivityForResult(intent, 100);

                // 从图库选择时对后台进程进行清理，以防止使用内存过大而导致进程被杀的情况出现
                clearBackgroundProcesses();

                break;

            case R.id.btn_cancel:
                // Cancel only falls through to finish().
                break;

            default:
                break;
        }
        // Runs after every button, so the chooser never stays open after a click.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
