/*
 * Dispatches messages on the fragment's UI handler by msg.what. They open the driver screen, run a
 * timer tick, show a message, open the login page with or without a result, refresh drivers,
 * dismiss the ride dialog, or compute a blur. 33 is a self-sustaining polling loop: it posts the
 * order form built by the order callbacks and re-queues itself. For that reason those callbacks
 * remove pending 33 messages before starting it, and HomeFragment$27 removes them to stop it.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelia.android.activity.LoginInputPhoneActivity;

import okhttp3.FormBody;

/**
 * 主UI处理器
 * 功能：处理主页面中异步消息和定时任务的分发
 */
class HomeFragment$25 extends Handler {
    
    final HomeFragment fragment;

    HomeFragment$25(HomeFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    /**
     * 消息处理方法
     * @param msg 接收到的消息对象，包含消息类型和数据
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 消息1：获取结果
                String mealTag = msg.obj.toString();
                this.fragment.openDriverScreen(mealTag, true, false);
                break;
            case 2:
                // 消息2：处理定时任务
                HomeFragment.onTimerTick(this.fragment, msg.arg1);
                break;
            case 3:
                // 消息3：显示提示信息
                this.fragment.showMessage(msg.obj.toString());
                break;
            case 4:
                // 消息4：跳转到登录页面并等待结果
                Intent loginIntent = new Intent(
                        this.fragment.getActivity(), LoginInputPhoneActivity.class);
                // 120 is the request code the login result comes back with.
                this.fragment.startActivityForResult(loginIntent, 120);
                break;
            case 5:
                // 消息5：跳转到登录页面
                Intent loginPageIntent = new Intent(
                        this.fragment.getActivity(), LoginInputPhoneActivity.class);
                this.fragment.startActivity(loginPageIntent);
                break;
            case 6:
            case 7:
                // 消息6-7：无操作
                break;
            case 33:
                // 消息33：发送轮询请求
                FormBody.Builder driverListParams = (FormBody.Builder) msg.obj;
                this.fragment.postRequest(
                        "https://taxi-service.example/xxx/index.php/sectionpa/order/listerorder",
                        driverListParams.build(),
                        this.fragment.driverListCallback);
                // 重复此消息，每3.5秒轮询一次
                Message repeatMsg = this.fragment.uiHandler.obtainMessage();
                // The same builder is carried over, so every repeat posts the same oid and way.
                repeatMsg.obj = msg.obj;
                repeatMsg.what = 33;
                // The loop only ends when pending 33 messages are removed, for example by
                // HomeFragment$27 once the status reaches 3.
                this.fragment.uiHandler.sendMessageDelayed(repeatMsg, 3500L);
                break;
            case 34:
                // 消息34：刷新司机标记
                this.fragment.refreshDrivers(false);
                break;
            case 4656:
                // 消息4656：关闭叫车对话框
                this.fragment.dismissRideDialog();
                break;
            case 36:
                // 消息36：生成模糊图像
                this.fragment.fastblur(this.fragment.getActivity(),
                        this.fragment.blurSourceView, 60);
                break;
            default:
                break;
        }
    }
}
