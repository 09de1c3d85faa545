/*
 * Takes calls from a web page through JsBridgeListener and turns them into actions on the hosting
 * WebActivity: payment, sharing, dialing, rental and result screens, the title bar's right button,
 * the loading dialog and page history. Each handler reads or writes the activity's fields directly
 * (webView, rightButton, loadingDialog, commonPopup, headers, isOrderMode), so the bridge depends
 * on that activity for its whole life. Handlers that change views post their work with
 * runOnUiThread or a main-looper Handler, because bridge calls can arrive off the main thread.
 * Handlers that only start an Intent call straight through. Many callbacks have empty bodies and
 * ignore the page's request.
 */
package com.dralelia.android.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.draratra.taxi95128.R;
import com.draratra.taxi95128.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.TopUpCardSucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.javascript.JsBridgeListener;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.CarRentalBean;
import com.dralelia.model.entity.CardRechargeBean;
import com.dralelia.model.entity.ShareBean;
import com.dralelia.model.entity.TopUpBean;
import com.dralelia.model.entity.WebModeBean;
import com.dralelia.model.json.ResponseParser;

import java.util.Random;

/* JsBridge callback implementation delegating to WebActivity */
class WebBridge implements JsBridgeListener {
    /**
     * The activity whose views and methods every callback uses; set once in the constructor and
     * never replaced.
     */
    private final WebActivity activity;
    WebBridge(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJavaFunction() {
    }

    @Override
    public void onPayment(double money, int giveMoney) {
        // Opens the payment screen with entry code "1". Amounts travel as strings built by
        // concatenation, so money 50.0 becomes "50.0" and giveMoney 5 becomes "5". The result
        // returns to the activity under request code 531.
        Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "1");
        intent.putExtra("money", money + "");
        intent.putExtra("giveMoneyTopUp", giveMoney + "");
        activity.startActivityForResult(intent, 531);
    }

    @Override
    public void onCameraRequest(int status) {
    }

    @Override
    public void onSerialNumber(String title) {
    }

    @Override
    public void onPayInvoiceClick(String orderId, double amount, String status, String payTime) {
    }

    @Override
    public void onButtonShown(final String name, final String status, final String mode) {
        // Posted to the UI thread because the button is a view and the bridge call may come from
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebModeBean modeBean = new WebModeBean();
                modeBean.setName(name);
                modeBean.setStatus(status);
                modeBean.setMode(mode);
                // A null name hides the button and clears its tag, so no stale mode stays
                // attached. Any other name, even an empty one, shows the button and stores name,
                // status and mode in the tag.
                if (name != null) {
                    activity.rightButton.setVisibility(View.VISIBLE);
                    activity.rightButton.setText(name);
                    activity.rightButton.setTag(modeBean);
                } else {
                    activity.rightButton.setVisibility(View.GONE);
                    activity.rightButton.setTag(null);
                }
            }
        });
    }

    @Override
    public void showDialog(final String titleComment, final String subTitle, final boolean showTitleText, final boolean showRightText, final String rightTextComment, final String rightTextColor, final boolean showRightTextBackground) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes all seven display arguments unchanged to the activity's loading dialog.
                activity.loadingDialog.showMessage(titleComment, subTitle, showTitleText, showRightText,
                        rightTextComment, rightTextColor, showRightTextBackground);
            }
        });
    }

    @Override
    public void showDialogWithBack(String titleComment, String subTitle, boolean showTitleText, boolean showRightText, String rightTextComment, String rightTextColor, boolean showRightTextBackground, String buttonColor, boolean isOpen, String titleImageUrl) {
    }

    @Override
    public void showDialogWithFlag(String titleComment, String subTitle, boolean showTitleText, boolean showRightText, String rightTextComment, String rightTextColor, boolean showRightTextBackground, boolean btnVisible) {
    }

    @Override
    public void showDialogWithCode(String titleComment, String subTitle, boolean showTitleText, boolean showRightText, String rightTextComment, String rightTextColor, boolean showRightTextBackground, int i) {
    }

    @Override
    public void onJavaFunctionOne() {
    }

    @Override
    public void onPayRequest(int progress) {
        // Hands the page's progress value unchanged to the activity's payOrder.
        activity.payOrder(progress);
    }

    @Override
    public void onRefreshRequest(String s) {
    }

    /**
     * 根据type跳转页面，type为"0"时加载带用户校验参数的页面
     */
    @Override
    public void onPayWithParams(final String url, String content, final String type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Type "0" builds its own address and ignores url and content. Any other type,
                // including null, passes url to requestCustomerPay.
                if (type != null && type.equals("0")) {
                    // The id is the uid followed by four random digits, since nextInt(9000) + 1000
                    // gives 1000 to 9999. A uid "42" might give "423817".
                    String id = activity.getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
                    // The check value is uid and token joined, then passed through
                    // DensityUtil2.encrypt twice.
                    String check = DensityUtil2.encrypt(DensityUtil2.encrypt(activity.getUid()
                            + activity.getToken()));
                    // The token also gets its own random four-digit prefix, so token "abc" might
                    // become "5120abc".
                    String token = String.valueOf(new Random().nextInt(9000) + 1000)
                            + activity.getToken();
                    // Loaded with the activity's headers. The numbers segment carries the
                    // application's adCode.
                    activity.webView.loadUrl("https://app-server.example/xxx/index.php/kims_volume_s/" +
                            "Customer/ac_capp2/id/" + id + "/check/" + check + "/token/" + token +
                            "/numbers/" + MyApplication.getInstance().adCode, activity.headers);
                } else {
                    activity.requestCustomerPay(url);
                }
            }
        });
    }

    @Override
    public void onGoHome(int state) {
        // Only state 1 changes anything, and it only ever sets order mode on. No value here sets
        // isOrderMode back to false.
        if (state == 1) {
            activity.isOrderMode = true;
        }
    }

    @Override
    public void onDontDisturb() {
    }

    @Override
    public void onTel(String telNum) {
        // A null or empty number is ignored. ACTION_DIAL only opens the dialer with the number
        // filled in and places no call.
        if (telNum != null && !telNum.equals("")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + telNum));
            activity.startActivity(dialIntent);
        }
    }

    @Override
    public void onLocation() {
    }

    @Override
    public void onJavaFunctionWithText(String title) {
    }

    @Override
    public void onRentCarSuccess() {
    }

    @Override
    public void onUrlClick(String url) {
        // Entry code "2" tells the payment screen to show the given page url.
        Intent intent = new Intent(activity.getContext(),
                WXPayEntryActivity.class);
        intent.putExtra("enter", "2");
        intent.putExtra("webUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onApplyRequest(String s) {
        // Entry code "4" with an empty webUrl; the argument s is not used.
        Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "4");
        intent.putExtra("webUrl", "");
        activity.startActivity(intent);
    }

    @Override
    public void onPageSource() {
    }

    /**
     * 分享:
     * 1:h5需要分享的数据对象
     */
    @Override
    public void onShare(final String content) {
        Log.d("tedu", "share: ==========" + content.toString());
        // The page's JSON is parsed with Gson into a ShareBean.
        ShareBean shareContent = new Gson()
                .fromJson(content, ShareBean.class);
        // The bean is stored on the popup before any branch, so each share path works from it.
        activity.commonPopup.setShareBean(shareContent);
        // platformType "22" calls shareToWeChat(0), "24" calls shareToQq, and "0" shows the
        // save-image layout on the main looper. Any other value only stores the bean.
        if (shareContent.getPlatformType().equals("22")) {
            activity.commonPopup.shareToWeChat(0);
        } else if (shareContent.getPlatformType().equals("24")) {
            activity.commonPopup.shareToQq();
        }else if (shareContent.getPlatformType().equals("0")) {
        /*放到主线程*/ new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.commonPopup.showWithLayout(R.layout.activity_saveimg);
                }
            });
        }
        Log.e("tedu", "share: ==========" + content.toString());
    }

    /**
     * 刷新页面数据的方法
     */
    @Override
    public void onRefreshPage() {
        // Asks the activity to reload the current page.
        activity.reloadPage();
    }

    /**
     * H5 -- app（唤醒租车功能）
     */
    @Override
    public void onRentCarClick(String data) {
        // A null or empty string is ignored.
        if (data != null && !data.equals("")) {
            // carrentId, ddhNumber and moneys are read by key from the page's JSON and packed into
            // a CarRentalBean. The bean goes to requestRentalData on the UI thread.
            String carrentId = ResponseParser.getInstance().getValue(data,
                    "carrentId");
            String ddhNumber = ResponseParser.getInstance().getValue(data,
                    "ddhNumber");
            String moneys = ResponseParser.getInstance().getValue(data, "moneys");
            final CarRentalBean carRentalMsg = new CarRentalBean();
            carRentalMsg.setCarrentId(carrentId);
            carRentalMsg.setDdhNumber(ddhNumber);
            carRentalMsg.setMoneys(moneys);
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.requestRentalData(carRentalMsg);
                }
            });
        }
    }

    /**
     * 刷新带有用户信息的界面的方法
     */
    @Override
    public void onExitLogin() {
        // Lets the activity refresh its user-dependent views after the page reports a logout.
        activity.reloadUser();

    }

    /**
     * 充值
     */
    @Override
    public void onRechargeMoneyPay(String content) {
        if (content != null && !content.equals("")) {
            // Acts only on a return code of 200. Money, gift and txt are read from the data object
            // inside the response.
            if (ResponseParser.getInstance().getRetCode(content) == 200) {
                String data = ResponseParser.getInstance().getData(content);
                String money = ResponseParser.getInstance().getValue(data, "money");
                String gift = ResponseParser.getInstance().getValue(data, "gift");
                String txt = ResponseParser.getInstance().getValue(data, "txt");
                TopUpBean topUpParaMsg = new TopUpBean();
                topUpParaMsg.setMoney(money);
                topUpParaMsg.setGift(gift);
                topUpParaMsg.setTxt(txt);
                Intent intent = new Intent(activity.getContext(), WXPayEntryActivity.class);
                // Uses the same entry code "1" as onPayment, but sends a TopUpBean instead of
                // money strings. It is started without a request code, so no result comes back
                // here.
                intent.putExtra("enter", "1");
                intent.putExtra("topUpParaMsg", topUpParaMsg);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onOpenNewWeb(String data) {
        if (data != null && !data.equals("")) {
            // The target address is read from the page's JSON under the key "openURL".
            final String openUrl = ResponseParser.getInstance().getValue(data,
                    "openURL");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // the new page gets the bridge and the user's header: only an https page of the asking page's host
                    Uri target = Uri.parse(String.valueOf(openUrl));
                    // An openURL with scheme http, or https on a different host from the current
                    // page, returns without opening anything. A null openURL becomes the text
                    // "null", which has no scheme, so it is rejected as well.
                    if (!"https".equals(target.getScheme()) || target.getHost() == null
                            || !target.getHost().equals(Uri.parse(String.valueOf(activity.webView.getUrl())).getHost())) {
                        return;
                    }
                    Intent intent = new Intent(activity.getContext(), WebActivity.class);
                    intent.putExtra("webUrl", openUrl);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 拨打指定电话
     */
    @Override
    public void onCallPhone(String s) {
        // Only a null string is rejected. The number comes from the JSON key "num" and is dialed
        // as "tel:" plus that value.
        if (s == null)
            return;
        String num = ResponseParser.getInstance().getValue(s, "num");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                .parse("tel:" + num));
        activity.startActivity(intent);
    }

    /**
     * 界面跳转 - 充值卡
     */
    @Override
    public void onCardRechargeSuccess(String data) {
        // Acts only on a return code of 200. The fields are read from the nested data object.
        if (ResponseParser.getInstance().getRetCode(data) == 200) {
            String dataResult = ResponseParser.getInstance().getData(data);
            String card_number = ResponseParser.getInstance().getValue(dataResult, "card_number");
            String camilo = ResponseParser.getInstance().getValue(dataResult, "camilo");
            String amount = ResponseParser.getInstance().getValue(dataResult, "amount");
            String txt = ResponseParser.getInstance().getValue(dataResult, "txt");
            CardRechargeBean cardRechargeBean = new CardRechargeBean();
            cardRechargeBean.setAmount(amount);
            cardRechargeBean.setCamilo(camilo);
            // The card_number value goes into the bean's setCar_number.
            cardRechargeBean.setCar_number(card_number);
            cardRechargeBean.setTxt(txt);
            Intent intent = new Intent(activity.getContext(), TopUpCardSucceedActivity.class);
            Bundle bundle = new Bundle();
            // The result screen reads a Bundle stored under "topupData". Here the method is "3",
            // the money is the card amount, topupZS is "0" and the content is txt.
            bundle.putString("topupMethod", "3");
            bundle.putString("topupMoney", amount);
            bundle.putString("topupZS", "0");
            bundle.putString("topupContent", txt);
            intent.putExtra("topupData", bundle);
            activity.startActivity(intent);
            // Reloaded after the result screen starts, so the page shows updated data when the
            // user returns.
            activity.reloadPage();
        }
    }

    /**
     * 返回上一页
     */
    @Override
    public void back() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes back only when the WebView has history. Otherwise it does nothing and the
                // activity stays open.
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
            }
        });
    }
}
