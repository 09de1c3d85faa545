/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it (pay and share services,
 * so a plain stand-in). createWXAPI gives an IWXAPI that plays WeChat as installed: sendReq keeps the
 * request (lastReq, for a test to read) and, as WeChat does, answers by starting the app's entry
 * activity "<package>.wxapi.WXPayEntryActivity" (payments) or "<package>.wxapi.WXEntryActivity"
 * (other requests) when the app declares it, with the answer in the intent's extras; handleIntent
 * reads such an intent and calls the handler's onResp. A payment is answered as cancelled by the
 * user (errCode -2); a shared message as sent (errCode 0). No payment is ever made: only a test may
 * choose another payment answer, through setPayAnswerForTest.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wx_stand_in_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_resp_err_code";
    private static final String EXTRA_TRANSACTION = "wx_stand_in_resp_transaction";
    private static final String EXTRA_PREPAY_ID = "wx_stand_in_resp_prepay_id";

    private static volatile BaseReq lastReq;
    private static volatile int payAnswer = -2;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** The last request any IWXAPI sent to WeChat (a payment or a shared message), or null. */
    public static BaseReq lastReq() {
        return lastReq;
    }

    /**
     * Test-only: the errCode that the stand-in WeChat answers payments with from now on (0 paid,
     * -1 failed, -2 cancelled, the default). The app's code never calls it.
     */
    public static void setPayAnswerForTest(int errCode) {
        payAnswer = errCode;
    }

    private static final class StandInApi implements IWXAPI {

        // The app makes one in an activity's field initialiser, before the activity has a base
        // context: the context is only read when a request is sent.
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which answers false when WeChat is
            // not installed on the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || context == null) {
                return false;
            }
            lastReq = req;
            final Intent answer = new Intent();
            String entry;
            if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, payAnswer);
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            } else {
                entry = ".wxapi.WXEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, 0);
            }
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            String packageName = context.getPackageName();
            answer.setComponent(new ComponentName(packageName, packageName + entry));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                // The app has no entry activity for this answer, so WeChat has nobody to tell.
                return true;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == 5) {
                PayResp payResp = new PayResp();
                payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp = payResp;
            } else if (type == 2) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
