/*
 * Starts location tracing for the logged-in user through LBSTraceClient. start() reads the stored
 * phone number, names the traced entity from it, creates the Trace and client if absent, sets the
 * intervals and starts the trace. The listener starts gathering once the trace starts, and clears
 * the entity and Trace when it stops, which lets start() run again.
 */
package com.dralelia.control.trace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.dralelia.android.application.MyApplication;

public class CacheManager {

	// 鹰眼服务ID
	long serviceId = 202444L;

	// 设备标识
	String entityName = null;

	// 是否需要对象存储服务，默认为：false，关闭对象存储服务。
	boolean isNeedObjectStorage = false;

	// 轨迹服务类
	Trace trace = null;

	// 轨迹服务客户端
	LBSTraceClient traceClient = null;

	// 是否正在进行tracking
	boolean isTracing = false;

	// 初始化轨迹服务监听器
	OnTraceListener traceListener = new OnTraceListener() {

		// 绑定服务回调接口
		@Override
		public void onBindServiceCallback(int arg0, String arg1) {

		}

		// 推送回调接口
		@Override
		public void onPushCallback(byte arg0, PushMessage arg1) {

		}

		// 开启采集回调接口
		@Override
		public void onStartGatherCallback(int arg0, String arg1) {
		}

		// 停止采集回调接口
		@Override
		public void onStopGatherCallback(int arg0, String arg1) {

		}

		// 开启轨迹服务回调接口（errNo : 消息编码，message : 消息内容）
		@Override
		public void onStartTraceCallback(int errNo, String message) {
			// Gathering starts only from this callback, whatever errNo reports.
			traceClient.startGather(traceListener);
			isTracing = true;
		}

		// 停止轨迹服务回调接口（arg0 : 消息编码，arg1 : 消息内容）
		@Override
		public void onStopTraceCallback(int arg0, String arg1) {
			// Clearing entityName and trace lets the next start() pass its guards and build a new
			// Trace.
			isTracing = false;
			entityName = null;
			trace = null;
		}

		@Override
		public void onInitBOSCallback(int arg0, String arg1) {

		}
	};

	public synchronized void start() {
		// Nothing is traced without a stored user phone; a set entityName or isTracing means a
		// trace is already running or starting.
		if(getUserPhone()==null){
			return;
		}
		if (!TextUtils.isEmpty(entityName)) {
			return;
		}
		if (isTracing) {
			return;
		}

	isTracing = false;

		// 设置设备标识
		entityName = "P"+getUserPhone();
		// 创建轨迹服务
		if (trace == null) {
			trace = new Trace(serviceId, entityName, isNeedObjectStorage);
		}
		try {
			stopTrace();
		} catch (Exception e) {

		}

		// 采集周期5秒，打包回传周期10秒
		int gatherInterval = 5;
		int packInterval = 10;

		if (traceClient == null) {
			traceClient = new LBSTraceClient(MyApplication.getInstance());
		}
		traceClient.setInterval(gatherInterval, packInterval);
		startTrace();
	}

	public void startTrace() {
		// Does nothing until start() has created both the client and the Trace.
		if (traceClient != null && trace != null)
			traceClient.startTrace(trace, traceListener);
	}

	public void stopTrace() {
		if (traceClient != null && trace != null) {
			// Stops only a trace whose start callback has run; otherwise it returns without
			// calling the client.
			if (!isTracing) {
				return;
			}
			traceClient.stopTrace(trace, traceListener);
			traceClient.stopGather(traceListener);
		}
	}
	/**
	 * Returns us_phone only when both uid and us_phone are non-empty in the user_id preferences;
	 * otherwise it returns null.
	 */
	protected String getUserPhone(){
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences("user_id", Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(preferences.getString("uid",
				null))) {
			return null;
		}
		String us_phone=preferences.getString("us_phone",
				null);
		if(TextUtils.isEmpty(us_phone)){
			return null;
		} else {
			return us_phone;
		}
	}
}
