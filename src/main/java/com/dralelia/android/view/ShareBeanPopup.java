/*
 * Bottom sheet that shares a ShareBean's title, text, link and image to WeChat chats or timeline,
 * QQ friends and Qzone, opens the contact picker, or switches to a panel showing a QR code. The
 * constructor inflates and wires the views, then creates the WeChat and Tencent clients. Each
 * share reads shareBean at click time, so setShareBean can swap it before a button is tapped.
 * showWithLayout anchors the sheet at the bottom of the activity window and dims it, and every
 * dismissal restores the alpha through fadeBackground. The context must be an Activity.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ShareBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 分享的弹窗
 */

public class ShareBeanPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Must be non-null before any share or QR button is tapped, since those paths read it
     * directly.
     */
    private ShareBean shareBean;
    Context context;
    private IWXAPI wxApi;
    /**
     * Tencent client for QQ and Qzone sharing, created in the constructor.
     */
    public com.tencent.tauth.Tencent tencent;

    private String defaultText = "点击可查看当前行驶状态";

    private LinearLayout shareLayout;
    /**
     * The QR panel and the share panel take turns in the sheet, and onClick toggles their
     * visibility.
     */
    private RelativeLayout qrLayout;
    /**
     * Target for the loaded QR code image; this is not the img_qr button, which is a local in
     * initView.
     */
    private ImageView qrImage;

    public ShareBeanPopup(View contentView, int width, int height, boolean focusable, ShareBean shareBean, Context context) {
        super(contentView, width,height, focusable);
        this.shareBean = shareBean ;
        this.context = context;
        initView();
        initWxApi();
        // Built with the application instance rather than the activity context.
        tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", MyApplication.getInstance());
    }

    /**
     * The transaction id is the type followed by the current millisecond count, e.g. webpage plus
     * the digits; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    private void initView(){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view =  layoutInflater.inflate(R.layout.popup_share2,null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));//白色背景
        setOutsideTouchable(true); //点击外部得消失
        //设置进入动画
        setAnimationStyle(R.style.PopupAnimation);

        ImageView wechatFriendImage = (ImageView) view.findViewById(R.id.img_wechat_friend);
        ImageView qZoneImage = (ImageView) view.findViewById(R.id.img_qzone);
        ImageView qqFriendImage = (ImageView) view.findViewById(R.id.img_qq_friend);
        ImageView phoneBookImage = (ImageView) view.findViewById(R.id.img_phone_book);
        ImageView wechatCircleImage = (ImageView) view.findViewById(R.id.img_wechat_circle);
        ImageView qrImage = (ImageView) view.findViewById(R.id.img_qr);

        TextView cancelText = (TextView) view.findViewById(R.id.txt_cancel);

        qrLayout = (RelativeLayout) view.findViewById(R.id.layout_qr);
        shareLayout = (LinearLayout) view.findViewById(R.id.layout_share);

        // Assigns the field, not the local qrImage button declared above.
        this.qrImage = (ImageView) view.findViewById(R.id.img_qr_code);

        wechatFriendImage.setOnClickListener(this);
        phoneBookImage.setOnClickListener(this);
        qqFriendImage.setOnClickListener(this);

        qZoneImage.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        wechatCircleImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);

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

        // Over 300 ms the window alpha moves from 1 to 0.7 while showing, or from 0.7 back to 1
        // (1.7 minus the value) after dismissal; isShowing is read on each frame.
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

    /**
     * 分享到QQ好友
     */
    public void shareToQq(){
        final Bundle params = new Bundle();
        // Title, summary, link and image are read from shareBean when the method runs; only
        // appName is fixed.
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());
        params.putString("summary", shareBean.getText());
        params.putString("targetUrl", shareBean.getUrl());
        params.putString("imageUrl", shareBean.getImage());
        params.putString("appName", "DemoCab");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQQ((Activity) context, params, null);
            }
        });
    }

    public void setWindowAlpha(float alpha){
        // Context must be an Activity; the alpha applies to its whole window.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = alpha;
        window.setAttributes(wl);//使用该方法，将alpha值动态的刷新
    }


    public void shareToWeChat(int scene){
        // Webpage share: url, title and description come from shareBean, and the thumbnail comes
        // from the bundled mypic drawable.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareBean.getUrl();
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = shareBean.getTitle();
        mediaMessage.description = shareBean.getText();

        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.mypic);
        mediaMessage.thumbData = net.sourceforge.simcpux.Util.bmpToByteArray(thumb, true);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        // scene picks the destination; onClick passes WXSceneSession for a chat or WXSceneTimeline
        // for the timeline.
        req.scene = scene;
        //调用Api接口，发送数据到微信
        if (wxApi.isWXAppInstalled()) {
            wxApi.sendReq(req);
        } else {
            Toast.makeText(context, R.string.app_not_installed_tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public void showWithLayout(int layoutId){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView =  layoutInflater.inflate(layoutId,null);
        // Anchored to the decor view, which gives showAtLocation a window token; fadeBackground
        // runs after showing, so isShowing is true and the window dims.
        showAtLocation(((Activity) context).getWindow().getDecorView(),Gravity.BOTTOM,0,0);
        fadeBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_wechat_friend:
                // The chat share dismisses before sending, while the timeline share below
                // dismisses after; either way the window alpha is restored.
                dismiss();
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.img_wechat_circle:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                dismiss();
                break;
            case R.id.img_qr:
                // Swaps the share buttons for the QR panel without dismissing; INVISIBLE keeps the
                // share panel's space in the layout. Glide then loads the QR image from the bean's
                // URL.
                qrLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.INVISIBLE);
                Glide.with(context).load(shareBean.getFaceShareQRURLString()).into(qrImage);
                break;
            case R.id.img_phone_book:
                dismiss();
                // The contact picker's result reaches the activity under request code 4095.
                Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((Activity) context).startActivityForResult(intentContact,4095);
                break;
            case R.id.img_qq_friend:
                dismiss();
                shareToQq();
                break;
            case R.id.img_qzone:
                shareToQzone();
                dismiss();
                break;
            case R.id.txt_cancel:
                // Cancel first backs out of the QR panel to the share buttons and dismisses only
                // from the share panel.
                if (qrLayout.getVisibility() == View.VISIBLE){
                    qrLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                }else {
                    dismiss();
                }
            default:
                break;
        }
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(){

        final Bundle bundle = new Bundle();
        bundle.putString("req_type", String.valueOf(1));
        bundle.putString("title",shareBean.getTitle());
        bundle.putString("summary", shareBean.getText());
        bundle.putString("targetUrl", shareBean.getUrl());
        //图片地址, 以ArrayList传入
        ArrayList<String> arrayList = new ArrayList<>();
        // Qzone takes the image URL as a one-element string list rather than a single string.
        arrayList.add(shareBean.getImage());
        bundle.putStringArrayList("imageUrl", arrayList);
        // Called on the current thread with no result listener, unlike the QQ friend share, which
        // is posted to the UI thread.
        tencent.shareToQzone((Activity) context, bundle,
                null);
    }
}
