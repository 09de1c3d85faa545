/*
 * Bottom sheet with three actions for a ShareInfo page: send it to a WeChat chat, share it to QQ
 * friends, or open the contact picker. The constructor inflates and wires the views and creates
 * the WeChat and Tencent clients. show(url) stores the URL, creating a ShareInfo if none exists,
 * then anchors the sheet and dims the activity window. Each dismissal runs fadeBackground, which
 * restores full opacity. The context must be an Activity, and for QQ sharing it must also be a
 * UiListenerProvider.
 */
package com.dralelia.android.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ShareInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享的弹窗
 */

public class SharePopup extends PopupWindow implements View.OnClickListener {

    /**
     * May start null; show(url) creates one, and setShareInfo replaces it.
     */
    private ShareInfo shareInfo;
    Context context;
    private IWXAPI wxApi;
    public com.tencent.tauth.Tencent tencent;

    /**
     * Fallback description when ShareInfo supplies none, used by both the WeChat and the QQ share.
     */
    private String defaultDescription = "点击可查看当前行驶状态";

    public SharePopup(View contentView, int width, int height, boolean focusable, ShareInfo shareInfo, Context context) {
        super(contentView, width,height, focusable);
        this.shareInfo = shareInfo ;
        this.context = context;
        initView();
        initWxApi();
        tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getInstance());
    }

    /**
     * 分享网页到微信
     * @param text
     */
    private void shareWebpage(String text) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The URL and title come from shareInfo; the share always goes to a WeChat chat, since the
        // scene is fixed to WXSceneSession below.
        webpage.webpageUrl = shareInfo.getUrl();
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
        mediaMessage.title = shareInfo.getTitle();
        // A null description from ShareInfo falls back to defaultDescription, but an empty string
        // is kept as it is.
        mediaMessage.description = shareInfo.getDefaultDescription() == null ? this.defaultDescription : shareInfo.getDefaultDescription();

        // The thumbnail comes from the bundled ic_icon drawable.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_icon);
        mediaMessage.thumbData = net.sourceforge.simcpux.Util.bmpToByteArray(thumb, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        //调用Api接口，发送数据到微信
        if (wxApi.isWXAppInstalled()) {
            wxApi.sendReq(req);
        } else {
            Toast.makeText(context, R.string.app_not_installed_tip, Toast.LENGTH_SHORT).show();
        }
    }
    private String buildTransaction(final String type) {
        // The type followed by the current millisecond count; null yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }



    private void shareToQq(){
        /*******分享到QQ好友*********/
        final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title",shareInfo.getTitle());
            // Same null fallback to defaultDescription as the WeChat share.
            bundle.putString("summary", shareInfo.getDefaultDescription() == null ? this.defaultDescription : shareInfo.getDefaultDescription());
            bundle.putString("targetUrl", shareInfo.getUrl());
            //图片地址
            bundle.putString("imageUrl", "http://203.0.113.10/assets/img/favicon.png");    //图片
            // Image URL and app name are fixed and not taken from ShareInfo.
            bundle.putString("appName", "DemoCab");   //应用名称
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread and takes its result listener from the context, which
                    // must implement UiListenerProvider or the cast fails.
                    tencent.shareToQQ((Activity) context, bundle,
                            ((UiListenerProvider) context).getUiListener());
                }
            });
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view =  layoutInflater.inflate(R.layout.popup_share,null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));//白色背景
        setOutsideTouchable(true); //点击外部得消失
        //设置进入动画
        setAnimationStyle(R.style.PopupAnimation);

        ImageView wechatFriendImage = (ImageView) view.findViewById(R.id.img_wechat_friend);
        ImageView qqFriendImage = (ImageView) view.findViewById(R.id.img_qq_friend);
        ImageView phoneBookImage = (ImageView) view.findViewById(R.id.img_phone_book);
        TextView cancelText = (TextView) view.findViewById(R.id.txt_cancel);

        wechatFriendImage.setOnClickListener(this);
        phoneBookImage.setOnClickListener(this);
        qqFriendImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        //设置popWindow消失时的动画
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal reruns the fade, and with the popup no longer showing, alpha climbs
                // from 0.7 back to 1.
                fadeBackground();
            }
        });
    }

    /**
     * 背景透明化动画
     */
    final void fadeBackground(){

        // Over 300 ms, alpha is the value (1 down to 0.7) while showing and 1.7 minus the value
        // after dismissal, so a value of 0.8 gives 0.8 while showing and 0.9 afterwards.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f,0.7f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//添加动画监听，监听动画的刷新情况
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if(isShowing()){
                    setWindowAlpha(value);
                }else{
                    setWindowAlpha(1.7f - value);
                }
            }
        });
        valueAnimator.start();//开启动画
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setWindowAlpha(float alpha){
        // Context must be an Activity; the alpha applies to its whole window.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);//使用该方法，将alpha值动态的刷新
    }

    public void showWithLayout(int layoutId){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView =  layoutInflater.inflate(layoutId,null);
        // Anchored to the decor view for its window token, then dimmed while isShowing is true.
        showAtLocation(((Activity) context).getWindow().getDecorView(),Gravity.BOTTOM,0,0);
        fadeBackground();
    }

    /**
     * Shows the popup over the activity, sharing the page at url.
     */
    public void show(String url) {
        // Creates a ShareInfo when none exists so the url can be stored.
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }
        shareInfo.setUrl(url);
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims after showing, so isShowing is true during the fade.
        fadeBackground();
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_wechat_friend:
                // Each action dismisses first, which starts the alpha restore before the share or
                // picker runs.
                dismiss();
                shareWebpage(null);
                break;
            case R.id.img_phone_book:
                dismiss();
                // The contact picker's result comes back to the activity with request code 4095.
                Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((Activity) context).startActivityForResult(intentContact,4095);
                break;
            case R.id.img_qq_friend:
                dismiss();
                shareToQq();
                break;
            case R.id.txt_cancel:
                // Cancel only dismisses and then falls through to the empty default.
                dismiss();
            default:
                break;
        }
    }
}
