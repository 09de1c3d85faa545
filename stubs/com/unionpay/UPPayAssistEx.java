/*
 * Stand-in for UnionPay's UPPayAssistEx (a payment service, so a plain stand-in that never pays).
 * startPay plays the UnionPay payment screen as installed (returns 0) and, like that screen, answers
 * the starting activity through onActivityResult (request code 10) with the outcome in the
 * "pay_result" extra: "cancel" unless a test chose another answer through setPayAnswerForTest.
 * The answer arrives on the main looper after startPay returns. installUPPayPlugin has nothing to
 * install.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    private static volatile String payAnswer = "cancel";
    private static volatile String lastTn;

    private UPPayAssistEx() {
    }

    /**
     * Starts paying the order tn ("00" is the production mode). Returns 0 when the payment screen
     * starts, -1 when there is nothing to pay.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        // spId, sysProvider and mode are ignored.
        if (context == null || tn == null || tn.length() == 0) {
            return -1;
        }
        lastTn = tn;
        if (!(context instanceof Activity)) {
            // Started outside an activity, the payment screen has nobody to report to.
            return 0;
        }
        final Activity activity = (Activity) context;
        final Intent data = new Intent();
        data.putExtra("pay_result", payAnswer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    // Unlike the real screen's activity result, the protected onActivityResult is
                    // called directly, so no fragment is told.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new IllegalStateException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot answer the payment", e);
                }
            }
        });
        return 0;
    }

    public static void installUPPayPlugin(Context context) {
    }

    /** The order (tn) of the last payment started, or null. */
    public static String lastTn() {
        return lastTn;
    }

    /**
     * Test-only: the pay_result that payments are answered with from now on ("success", "fail" or
     * "cancel", the default). The app's code never calls it.
     */
    public static void setPayAnswerForTest(String payResult) {
        payAnswer = payResult;
    }
}
