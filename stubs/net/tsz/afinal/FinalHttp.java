/*
 * Small replacement for afinal's FinalHttp: sends an HTTP request over okhttp and reports to the
 * app's AjaxCallBack on the main looper: onStart first, then onSuccess with the response body as
 * text, or onFailure with the error and a number (the HTTP status, or 0 when no answer came).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** POSTs the params as a form to url. */
    public <T> void post(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(params != null ? params.getEntity() : new FormBody.Builder().build())
                .build();
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e, 0, e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (callBack == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            ((AjaxCallBack<Object>) callBack).onSuccess(body);
                        } else {
                            callBack.onFailure(new IOException("HTTP " + code), code, body);
                        }
                    }
                });
            }
        });
    }
}
