/*
 * Stand-in for Alibaba cloud push's PushServiceFactory and the push server behind it (a push
 * service, so a plain stand-in that sends no pushes). The one CloudPushService it gives keeps what
 * the app hands it: register records the device as registered, bindAccount the account the device
 * is bound to, bindTag/unbindTag add and remove the tags of a target, and listTags answers the
 * bound tags joined by commas. Each answer goes to the callback the app hands in, on the main
 * looper.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushServiceFactory {

    private static final StandInPushService SERVICE = new StandInPushService();

    private PushServiceFactory() {
    }

    /** Sets up the SDK; the stand-in service needs nothing set up. */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class StandInPushService implements CloudPushService {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Map<Integer, Set<String>> tagsByTarget = new LinkedHashMap<>();
        private boolean registered;
        private String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            synchronized (this) {
                registered = true;
            }
            succeed(callback, "success");
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (account == null || account.length() == 0) {
                fail(callback, "account empty");
                return;
            }
            synchronized (this) {
                this.account = account;
            }
            succeed(callback, "success");
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (tags == null || tags.length == 0) {
                fail(callback, "tags empty");
                return;
            }
            synchronized (this) {
                Set<String> bound = tagsByTarget.get(target);
                if (bound == null) {
                    bound = new LinkedHashSet<>();
                    tagsByTarget.put(target, bound);
                }
                for (String tag : tags) {
                    if (tag != null && tag.length() > 0) bound.add(tag);
                }
            }
            succeed(callback, "success");
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            if (tags == null || tags.length == 0) {
                fail(callback, "tags empty");
                return;
            }
            synchronized (this) {
                Set<String> bound = tagsByTarget.get(target);
                if (bound != null) {
                    for (String tag : tags) bound.remove(tag);
                }
            }
            succeed(callback, "success");
        }

        @Override
        public void listTags(int target, CommonCallback callback) {
            StringBuilder joined = new StringBuilder();
            synchronized (this) {
                Set<String> bound = tagsByTarget.get(target);
                if (bound != null) {
                    for (String tag : bound) {
                        if (joined.length() > 0) joined.append(',');
                        joined.append(tag);
                    }
                }
            }
            succeed(callback, joined.toString());
        }

        private void succeed(final CommonCallback callback, final String response) {
            if (callback == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }

        private void fail(final CommonCallback callback, final String message) {
            if (callback == null) return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("-1", message);
                }
            });
        }
    }
}
