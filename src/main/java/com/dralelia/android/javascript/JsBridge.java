/*
 * Exposes methods to page JavaScript through the @JavascriptInterface annotation and forwards each
 * call, with its arguments unchanged, to one JsBridgeListener method. Every method checks the
 * listener first, so a call made before setWvClientClickListener, or after it was given null, does
 * nothing. Several JavaScript names lead to differently named listener methods, and overloads of
 * one name reach different callbacks by their parameter lists. WebView runs these methods on its
 * own background thread rather than the UI thread, so listener code that touches views must switch
 * threads itself.
 */
package com.dralelia.android.javascript;

import android.webkit.JavascriptInterface;

public class JsBridge {

    /**
     * The single receiver for all bridge calls; setWvClientClickListener replaces it rather than
     * adding a second one.
     */
    private JsBridgeListener listener = null;

    /**
     * The no-argument form goes to onJavaFunction; the String form further down goes to
     * onJavaFunctionWithText.
     */
    @JavascriptInterface
    public void javaFunction() {

        if (listener != null) {
            listener.onJavaFunction();
        }
    }


    @JavascriptInterface
    public void javaFunctionlDontDisturb() {

        if (listener != null) {
            listener.onDontDisturb();
        }
    }

    @JavascriptInterface
    public void javaFunctionPayment(double money, int payType) {

        if (listener != null) {
            listener.onPayment(money,payType);
        }
    }


    @JavascriptInterface
    public void javaFunctionLocation() {

        if (listener != null) {
            listener.onLocation();
        }
    }

    @JavascriptInterface
    public void javaFunctionExitLogin() {

        if (listener != null) {
            listener.onExitLogin();
        }
    }

    /**
     * Reports a finished car rental to onRentCarSuccess.
     */
    @JavascriptInterface
    public void RentCarSuccessToHome() {

        if (listener != null) {
            listener.onRentCarSuccess();
        }
    }

    @JavascriptInterface
    public void javaFunctionlRefresh(String entId) {


        if (listener != null) {
            listener.onRefreshRequest(entId);
        }

    }

    /**
     * All three values stay strings, money included; parsing jsonString is left to
     * onPayWithParams.
     */
    @JavascriptInterface
    public void isPay(String number, String money, String jsonString) {

        if (listener != null) {
            listener.onPayWithParams(number,money,jsonString);
        }

    }

    @JavascriptInterface
    public void javaFunctionError() {


        if (listener != null) {
            listener.onError();
        }

    }

    @JavascriptInterface
    public void javaFunctionClickUrl(String url) {


        if (listener != null) {
            listener.onUrlClick(url);
        }

    }

    @JavascriptInterface
    public void javaFunctionClickPayInvoice(String id, double available, String chineseMsg, String englishMsg) {


        if (listener != null) {
            listener.onPayInvoiceClick(id, available, chineseMsg, englishMsg);
        }

    }

    @JavascriptInterface
    public void javaFunctionClickRentCar(String url) {


        if (listener != null) {
            listener.onRentCarClick(url);
        }

    }

    /**
     * The int passed here reaches onPayRequest, whose parameter is named applicantId.
     */
    @JavascriptInterface
    public void javaFunctionToPay(int entId) {


        if (listener != null) {
            listener.onPayRequest(entId);
        }

    }

    /**
     * The String passed here reaches onApplyRequest, whose parameter is named url.
     */
    @JavascriptInterface
    public void javaFunctionApply(String entId) {


        if (listener != null) {
            listener.onApplyRequest(entId);
        }

    }

    @JavascriptInterface
    public void cardRechargeSuccessed(String entId) {


        if (listener != null) {
            listener.onCardRechargeSuccess(entId);
        }

    }

    @JavascriptInterface
    public void goHome(int entId) {


        if (listener != null) {
            listener.onGoHome(entId);
        }

    }

    /**
     * Forwards to the listener method of the same name, back().
     */
    @JavascriptInterface
    public void back() {


        if (listener != null) {
            listener.back();
        }

    }

    @JavascriptInterface
    public void javaFunction(String entId) {


        if (listener != null) {
            listener.onJavaFunctionWithText(entId);
        }

    }

    @JavascriptInterface
    public void isButton(String title,String titles,String name) {


        if (listener != null) {
            listener.onButtonShown(title,titles,name);
        }

    }

    @JavascriptInterface
    public void DCOpenNewWeb(String entId) {
        if (listener != null) {
            listener.onOpenNewWeb(entId);
        }

    }
    /**
     * Takes ten arguments and passes them in the same order to showDialogWithBack.
     */
    @JavascriptInterface
    public void javaFunctionDialogBack(String title,
                                       String message, boolean outsideTouch,
                                       boolean cancelTouch,String message1,
                                       String message2, boolean outsideListener,String outsideListenerTitle,
                                       boolean centerView,String centerViewtitle) {


        if (listener != null) {
            listener.showDialogWithBack(title,
                    message,  outsideTouch,
                    cancelTouch, message1,
                    message2, outsideListener,outsideListenerTitle,
                    centerView,centerViewtitle);
        }

    }

    @JavascriptInterface
    public void share(String entId) {
        if (listener != null) {
            listener.onShare(entId);
        }
    }
    /**
     * The seven-argument form goes to showDialog. The two eight-argument overloads below differ
     * only in their last parameter: an int goes to showDialogWithCode, a boolean to
     * showDialogWithFlag.
     */
    @JavascriptInterface
    public void javaFunctionDialog(String title,
                                   String message, boolean outsideTouch,
                                   boolean cancelTouch, String message1,
                                   String message2, boolean outsideListener) {

        if (listener != null) {
            listener.showDialog(title,
                    message, outsideTouch,
                    cancelTouch, message1,
                    message2, outsideListener);
        }

    }

    /**
     * The int passed here reaches onCameraRequest as its requestCode.
     */
    @JavascriptInterface
    public void javaFunctionCamera(int entId) {
        if (listener != null) {
            listener.onCameraRequest(entId);
        }

    }

    @JavascriptInterface
    public void javaFunctionRefreshPage() {

        if (listener != null) {
            listener.onRefreshPage();
        }
    }

    /**
     * It is also marked as a bridge method, so the page can call it and get the fixed string
     * "JSInterface".
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return "JSInterface";
    }

    @JavascriptInterface
    public void javaFunctionDialog(String title,
                                   String message, boolean outsideTouch,
                                   boolean cancelTouch, String message1,
                                   String message2, boolean outsideListener,int requestCode) {


        if (listener != null) {
            listener.showDialogWithCode(title,
                    message, outsideTouch,
                    cancelTouch, message1,
                    message2, outsideListener, requestCode);
        }

    }

    @JavascriptInterface
    public void javaFunctionDialog(String title,
                                   String message, boolean outsideTouch,
                                   boolean cancelTouch, String message1,
                                   String message2, boolean outsideListener, boolean finishListener) {

        if (listener != null) {
            listener.showDialogWithFlag(title,
                    message, outsideTouch,
                    cancelTouch, message1,
                    message2, outsideListener, finishListener);
        }

    }

    /**
     * There are two phone routes: javaFunctionTel goes to onTel, and Callphone goes to
     * onCallPhone.
     */
    @JavascriptInterface
    public void javaFunctionTel(String phoneNumber) {
        if (listener != null) {
            listener.onTel(phoneNumber);
        }

    }

    @JavascriptInterface
    public void javaFunctionPageSource() {

        if (listener != null) {
            listener.onPageSource();
        }
    }
    @JavascriptInterface
    public void Serial_number(String serialnumber) {

        if (listener != null) {
            listener.onSerialNumber(serialnumber);
        }
    }
    @JavascriptInterface
    public void toRechargeMoneyPay(String entId) {
        if (listener != null) {
            listener.onRechargeMoneyPay(entId);
        }

    }
    @JavascriptInterface
    public void Callphone(String entId) {
        if (listener != null) {
            listener.onCallPhone(entId);
        }

    }
    @JavascriptInterface
    public void javaFunctionOne() {

        if (listener != null) {
            listener.onJavaFunctionOne();
        }
    }

    /**
     * Each call replaces the listener; passing null turns every bridge method into a no-op.
     */
    public void setWvClientClickListener(JsBridgeListener listener) {
        this.listener = listener;
    }
}
