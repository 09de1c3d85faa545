/*
 * Receives the page calls that JsBridge forwards, one method per bridge method, with the same
 * arguments in the same order. Implementations are called on the WebView's bridge thread, so any
 * view work has to be posted to the UI thread. Several parameter names differ from the bridge
 * side: onCameraRequest's requestCode, onPayRequest's applicantId and onApplyRequest's url all
 * carry the value that JsBridge names entId.
 */
package com.dralelia.android.javascript;

public interface JsBridgeListener {

    void onJavaFunction();

    void onUrlClick(String url);

    void onPayInvoiceClick(String id, double available, String chineseMsg, String englishMsg);

    void onRentCarClick(String url);

    void onDontDisturb();

    void onPayment(double money, int payType);

    void onLocation();

    void onExitLogin();

    void onRefreshRequest(String entId);

    void onError();

    void onRefreshPage();

    /**
     * Gets the int that javaFunctionCamera receives.
     */
    void onCameraRequest(int requestCode);

    /**
     * The four dialog callbacks share their first seven parameters; each extra parameter comes
     * from a different javaFunctionDialog or javaFunctionDialogBack overload.
     */
    void showDialog(String title,
                    String message, boolean outsideTouch,
                    boolean cancelTouch, String message1,
                    String message2, boolean outsideListener);

    void showDialogWithCode(String title,
                            String message, boolean outsideTouch,
                            boolean cancelTouch, String message1,
                            String message2, boolean outsideListener,
                            int requestCode);

    void showDialogWithBack(String title,
                            String message, boolean outsideTouch,
                            boolean cancelTouch, String message1,
                            String message2, boolean outsideListener,String outsideListenerTitle,
                            boolean centerView,String centerViewtitle);
    void showDialogWithFlag(String title,
                            String message, boolean outsideTouch,
                            boolean cancelTouch, String message1,
                            String message2, boolean outsideListener,
                            boolean finishListener);

    void onTel(String phoneNumber);
    void onPageSource();
    void onSerialNumber(String serialnumber);

    void onJavaFunctionOne();

    void onPayRequest(int applicantId);

    void onApplyRequest(String url);

    void onPayWithParams(String number,String money,String jsonString);

    /**
     * Called from the page's back() bridge call, with no arguments.
     */
    void back();

    void onCardRechargeSuccess(String entId);

    void onGoHome(int entId);

    void onRentCarSuccess();

    void onShare(String entId);

    void onRechargeMoneyPay(String entId);

    void onOpenNewWeb(String entId);
    void onCallPhone(String entId);

    void onJavaFunctionWithText(String entId);

    void onButtonShown(String title,String titles,String name);
}
