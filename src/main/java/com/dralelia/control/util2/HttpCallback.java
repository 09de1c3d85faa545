package com.dralelia.control.util2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description 重写http请求对应的回调方法，使其执行在主线程中
 */
public abstract class HttpCallback implements Callback {
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * onFailure. Callers name the failure hook in several ways; each form below does nothing
	 * unless overridden, and a failure reaches every one of them.
	 * 
	 * @param e
	 * @param requestId
	 */
	public void onFailure(final Call call, IOException e,
			final int requestId) {
		onError(call, e, requestId);
		onResponseFailure(call, e, requestId);
		onFailureResponse(call, e, requestId);
		onFailure(e, e.getMessage());
		onFailure(e, requestId, e.getMessage());
		onFailure(e.getMessage());
	}

	/**
	 * onResponse. Callers name the reply hook in several ways; each form below does nothing
	 * unless overridden, and every reply body reaches every one of them, whatever its code.
	 * 
	 * @param code
	 * @param response
	 */
	public void onResponse(final Call call, final int code,
			String response) {
		onSuccess(call, code, response);
		onResponseSuccess(call, code, response);
		onSuccessResponse(call, code, response);
		onSuccess(response);
	}

	public void onError(Call call, IOException e, int requestId) {
	}

	public void onResponseFailure(Call call, IOException e, int requestId) {
	}

	public void onFailureResponse(Call call, IOException e, int requestId) {
	}

	protected void onFailure(Exception e, String msg) {
	}

	protected void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	protected void onFailure(String error) {
	}

	public void onSuccess(Call call, int code, String response) {
	}

	public void onResponseSuccess(Call call, int code, String response) {
	}

	public void onSuccessResponse(Call call, int code, String response) {
	}

	protected void onSuccess(String response) {
	}

	@Override
	public void onFailure(final Call call, final IOException e) {
		// OkHttp calls back off the main thread; posting moves the result onto it. requestId is
		// always 0.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(call, e, 0);
			}
		});
	}

	@Override
	public void onResponse(final Call call, final Response response) {
		int code = 0;
		String str = null;
		// The body is read here, off the main thread; on any error the failure hooks are called
		// instead.
		try {
			code = response.code();
			str = response.body().string();
		} catch (Exception e) {
			onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
			return;
		}

		final int tempCode = code;
		final String tempStr = str;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onResponse(call, tempCode, tempStr);
			}
		});
	}
}
