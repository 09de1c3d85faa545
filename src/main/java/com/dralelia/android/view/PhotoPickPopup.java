/*
 * Shows a bottom sheet for taking a photo with the camera or picking one from the gallery, and
 * launches either through the host activity's startActivityForResult. The constructor inflates the
 * sheet and wires its buttons. showWithLayout anchors the sheet to the activity window and dims
 * it, and every dismissal runs fadeBackground again to restore full opacity. For a camera shot,
 * the target file path is kept in imagePath so the activity can read it with getImagePath when the
 * result arrives. After either picker starts, low free memory triggers killing of background
 * processes.
 */
package com.dralelia.android.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil;

import java.io.File;
import java.util.List;

public class PhotoPickPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Cast to Activity for window alpha and activity launches, so it must be an Activity.
     */
    private final Context context;

    private RelativeLayout rootLayout;

    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;

    /**
     * Path of the file the camera was told to write, set on each camera tap or through
     * setImagePath, and null until then.
     */
    private String imagePath;

    public PhotoPickPopup(View contentView, int width, int height, boolean focusable, Context context) {
        super(contentView, width, height, focusable);
        this.context = context;
        // initView replaces the content view passed to super with the inflated sheet.
        initView();
    }

    /**
     * Converts free memory from bytes to whole mebibytes by integer division, e.g. 367001600 bytes
     * gives 350 and one byte less gives 349.
     */
    private long getAvailableMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Log.d("TAG", "可用内存---->>>" + mi.availMem / (1024 * 1024));
        return mi.availMem / (1024 * 1024);
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view =  layoutInflater.inflate(R.layout.sheet_photo,null);

        cameraButton = (Button) view.findViewById(R.id.camera);
        albumButton = (Button) view.findViewById(R.id.photo);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);

        cancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        // Touches the buttons do not consume reach this listener, so tapping the sheet's empty
        // area dismisses it; returning false leaves the event unconsumed.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        setContentView(view);
        view.setPadding(DensityUtil.dipToPx(10f),0,DensityUtil.dipToPx(10f),0);
        setBackgroundDrawable(new ColorDrawable(0));//转为透明背景
        setOutsideTouchable(true); //点击外部得消失
        //设置进入动画
        setAnimationStyle(R.style.PopupAnimation);
        //设置popWindow消失时的动画
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                fadeBackground();
            }
        });
    }


    /**
     * 背景透明化动画
     */
    final void fadeBackground(){

        // Drives the window alpha over 300 ms. While showing, alpha follows the value from 1 down
        // to 0.7; once dismissed it takes 1.7 minus the value, going from 0.7 up to 1. At the
        // midpoint value 0.85 both give 0.85, and at the end they give 0.7 and 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f,0.7f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // isShowing is read on every frame, so a dismissal during the animation switches
                // to the restoring formula.
                if(isShowing()){
                    setWindowAlpha(value);
                }else{
                    setWindowAlpha(1.7f - value);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 可用内存不足时结束一些后台的进程
     */
    private void killBackgroundApps(){
        // The threshold is in mebibytes as returned by getAvailableMemory; at 350 or more nothing
        // is killed.
        long availableMemory = getAvailableMemory(context);
        Log.d("TAG", "-----------before memory info : " + availableMemory);
        if(availableMemory < 350){

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // May return null, which skips the loop.
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            if (procList != null){
                for (int i = 0; i < procList.size(); i++){
                    ActivityManager.RunningAppProcessInfo appProcInfo = procList.get(i);
                    Log.d("TAG", "process name : " + appProcInfo.processName );
                    Log.d("TAG", "importance : " + appProcInfo.importance);

                    // Higher importance numbers mean less important processes, so only processes
                    // ranked below visible, such as service or cached ones, have all their
                    // packages killed.
                    if (appProcInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
                        String[] pkgList = appProcInfo.pkgList;
                        for (int j = 0; j < pkgList.length; j++) {

                            Log.d("TAG", "It will be killed, package name : " + pkgList[j]);
                            am.killBackgroundProcesses(pkgList[j]);

                        }
                    }
                }
            }

        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setWindowAlpha(float alpha){
        // Setting alpha on the activity window's attributes and reapplying them dims or restores
        // the whole screen behind the popup; a non-Activity context throws ClassCastException
        // here.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);
    }

    /**
     * The activity's window is the anchor whose token showAtLocation needs. The sheet is placed at
     * the bottom, then the background is dimmed.
     */
    public void showWithLayout(int layoutId){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView =  layoutInflater.inflate(layoutId,null);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        fadeBackground();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The reorder-to-front flag applies to both the camera and the gallery intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        switch (v.getId()){
            case R.id.camera:
                try {
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    // Photos go to a SampleCabPhotos folder in external storage, which is created
                    // with any missing parents on first use.
                    File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"SampleCabPhotos");
                    if(!path.exists()){
                        path.mkdirs();
                    }
                    // The file is named after the current millisecond count, so successive shots
                    // get distinct names; the path is stored before launch so it is ready when the
                    // result comes back.
                    File imageFile = new File(path,System.currentTimeMillis() + ".png");
                    imagePath = imageFile.getPath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imageFile));
                    ((Activity) context).startActivityForResult(intent,200);
                    // Runs after the camera is launched with request code 200; any exception in
                    // this branch is printed, and the sheet is still dismissed below.
                    killBackgroundApps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
              break;
            case R.id.photo:
                // Gallery pick limited to images, returned under request code 100.
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(intent,100);
                killBackgroundApps();
                break;
            default:
                break;
        }
        // Every button, including cancel through default, ends here, and the dismissal restores
        // the window alpha.
        dismiss();
    }

}
