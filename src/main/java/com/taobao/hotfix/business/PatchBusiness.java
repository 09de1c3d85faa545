/*
 * Builds signed requests to the hotfix server for update checks and install reports, sends them
 * through HttpClient2, and turns update replies into PatchInfo objects after checking an HMAC of
 * the body. One shared instance holds clientTimestamp, which is appended to every signed path. It
 * defaults to the current GMT date as yyyyMMdd, and a 403 reply can replace it with the server's
 * time for later signing. doUpdate and doReport both go through buildRequest, while doTest sends
 * to a caller-given URL without a token. downloadPatch derives a versioned file name from the
 * patch URL and hands the download to HttpClient2 with a callback.
 */
package com.taobao.hotfix.business;

import android.text.TextUtils;

import com.taobao.hotfix.PatchDownloadCallback;
import com.taobao.hotfix.aidl.IPatchStatusCallback;
import com.taobao.hotfix.http.HeaderUtil;
import com.taobao.hotfix.http.HttpClient2;
import com.taobao.hotfix.http.HttpRequest;
import com.taobao.hotfix.http.HttpResponse2;
import com.taobao.hotfix.http.RequestBuilder;
import com.taobao.hotfix.util.HotfixConfig;
import com.taobao.hotfix.util.LogTool;
import com.taobao.hotfix.util.SignUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 请求业务类
 * PatchBusiness
 *
 */
public class PatchBusiness {

	private static final String TAG = "HotFixBusiness";

	private String clientTimestamp;

	// 单例模式，不要暴露构造函数
	PatchBusiness() {
	}

	public static PatchBusiness getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Holder idiom: the instance is created when this nested class is first loaded, on the first
	 * getInstance call, and JVM class initialization runs that only once.
	 */
	private static class InstanceHolder {
		static final PatchBusiness instance = new PatchBusiness();
	}

	/**
	 * 解析补丁包更新检测接口返回的内容
	 * @param response
	 * @param appSecret 用于校验服务端签名的密钥，必须和服务端使用的密钥一致
	 * @return
	 */
	private PatchInfo parsePatchUpdateResponse(HttpResponse2 response, String appSecret) {
		// Every early return hands back this object, and valid is set true in just one place
		// below, so any failed step leaves the result invalid.
		PatchInfo patchInfo = new PatchInfo(false);
		if (response == null) {
			return patchInfo;
		}
		// 响应成功
		if (200 == response.statusCode) {
			// If the header is missing or not a number, retCode stays 0 and the body is still
			// checked, so a bad retcode header alone does not fail the request.
			int retCode = 0;
			Map<String, List<String>> headers = response.headers;
			String retcode = "";
			try {
				retcode  = HeaderUtil.getHeader(headers, "x-hotfix-retcode");
				retCode = Integer.parseInt(retcode);
			} catch (Exception e1) {
				LogTool.warnNoThrowable(TAG, "parsePatchUpdateResponse parseInt x-hotfix-retcode has exception");
			}

			patchInfo.resultCode = retCode;
			// 服务端业务逻辑错误
			if (retCode != 0) {
				LogTool.errorNoThrowable(TAG, "parsePatchUpdateResponse x-hotfix-retcode!=0", "code", retCode);
				return patchInfo;
			}
			if (response.body == null) {
				return patchInfo;
			}
			try {
				String body = new String(response.body, "utf-8");
				// The local HMAC-SHA1 hex of the UTF-8 body under appSecret must equal the
				// x-hotfix-hmac header; a mismatch or an empty local value returns -102 before any
				// JSON is read.
				String added = SignUtil.hmacSha1Hex(body, appSecret);
				String returned  = HeaderUtil.getHeader(headers, "x-hotfix-hmac");
				if (TextUtils.isEmpty(added) || !added.equals(returned)) {
					LogTool.errorNoThrowable(TAG,
							"parsePatchUpdateResponse api response sign verify error, please check APPSECRET.", "remoteHmac", returned, "localHmac", added);
					patchInfo.resultCode = -102; // 验签失败
					return patchInfo;
				}
				JSONObject jsonObject = new JSONObject(body);
				// getLong and getInt throw when file_size or patch_version is absent, which lands
				// in the catch below; the optString fields fall back to empty strings instead.
				patchInfo.fileSize = jsonObject.getLong("file_size");
				patchInfo.fileToken = jsonObject.optString("file_token");
				patchInfo.fileUrl = jsonObject.optString("file_url");
				patchInfo.patchVersion = jsonObject.getInt("patch_version");
				patchInfo.fileHmac = jsonObject.optString("file_hmac");

				// Only fileToken and fileUrl decide validity; an empty fileHmac still yields a
				// valid result.
				if (!TextUtils.isEmpty(patchInfo.fileToken) && !TextUtils.isEmpty(patchInfo.fileUrl)) {
					patchInfo.valid = true;
				}
				LogTool.debug(TAG, "parsePatchUpdateResponse", "api response detail", patchInfo);
				return patchInfo;
			} catch (Exception e) {
				LogTool.error(TAG, "parsePatchUpdateResponse parse api response body error", e);
				// A fresh object is returned, so nothing parsed before the exception reaches the
				// caller.
				return new PatchInfo(false);
			}
		} else if (403 == response.statusCode) {
			// 服务端返回当前时间，记录下来用于之后的签名
			try {
				Map<String, List<String>> headers = response.headers;
				// Map.get returns null when the header is absent, so get(0) throws and the catch
				// below leaves patchInfo as created.
				String curTimeStamp = headers.get("x-hotfix-cur-time").get(0);
				// A server time equal to the stored one would give the same token again, so it is
				// reported as -102; a new time is stored and timestampUpdated is set instead.
				if (TextUtils.isEmpty(curTimeStamp) || curTimeStamp.equals(clientTimestamp)) {
					patchInfo.resultCode = -102; // 验签失败
				} else {
					clientTimestamp = curTimeStamp;
					LogTool.info(TAG, "parsePatchUpdateResponse", "update clientTimestamp", curTimeStamp);
					patchInfo.timestampUpdated = true;
				}
			} catch (Throwable e) {
				LogTool.error(TAG, "parsePatchUpdateResponse 403 handle exception", e);
			}
		}
		return patchInfo;
	}

	private String buildPatchFileName(String url, int patchVersion) {
		String saveFileName = null;
		try {
			if (!TextUtils.isEmpty(url)) {
				// Example with version 3: ".../fix.apk" gives "fix_3.apk", "a.b.c" gives "a_3.b"
				// because only the first two parts are kept, and "patch" gives "patch_3.patch"; an
				// empty url gives null.
				saveFileName = url.substring(url.lastIndexOf("/") + 1);
				String[] names = saveFileName.split("\\.");
				if (names != null && names.length >= 2) {
					saveFileName = names[0] + "_" + patchVersion + "." + names[1];
				} else {
					saveFileName += ("_" + patchVersion + ".patch");
				}
			}
		} catch (Exception e) {
			saveFileName = null;
		}
		return saveFileName;
	}

	/**
	 * 对path进行签名
	 * @param path URL path部分
	 * @param timestamp 时间
	 * @param appSecret 用于签名的密钥，必须和服务端使用的密钥一致
	 * @return 签名的token
	 */
	private String signPath(String path, String timestamp, String appSecret) {
		// With an empty timestamp only the path is signed; otherwise, for path "/u/k/1.0/ch/2/"
		// and timestamp T, the plain text is "/u/k/1.0/ch/2/T".
		String plain = !TextUtils.isEmpty(timestamp) ? path + timestamp : path;
		return SignUtil.hmacSha1Hex(plain, appSecret);
	}

	/**
	 * 根据更新请求的参数对象，构造一个带签名token的HttpRequest请求对象
	 *
	 * 签名的字符串是path + timestamp，path包含appKey、appVersion、channel、version，
	 * 上报请求还包含reportId。
	 * 所有请求都带有x-hotfix-token、x-hotfix-sdk-version、x-hotfix-os这几个header；
	 * 更新请求另外带有x-hotfix-info和x-hotfix-ext。
	 *
	 * @param updateRequest 更新请求参数对象
	 * @param reportId 上报ID
	 *
	 * @return 签名失败时返回null
	 */
	private HttpRequest buildRequest(UpdateRequest updateRequest, String reportId) {
		// 1.构建请求路径
		StringBuilder urlBuffer = new StringBuilder();
		// Report path is "/r/appKey/appVersion/reportId/channel/version/", update path is
		// "/u/appKey/appVersion/channel/version/"; the trailing slash is part of both the signed
		// text and the URL.
		if (!TextUtils.isEmpty(reportId)) {
			urlBuffer.append("/r/");
			urlBuffer.append(updateRequest.appKey);
			urlBuffer.append("/");
			urlBuffer.append(updateRequest.appVersion);
			urlBuffer.append("/");
			urlBuffer.append(reportId);
		} else {
			urlBuffer.append("/u/");
			urlBuffer.append(updateRequest.appKey);
			urlBuffer.append("/");
			urlBuffer.append(updateRequest.appVersion);
		}
		urlBuffer.append("/");
		urlBuffer.append(updateRequest.channel);
		urlBuffer.append("/");
		urlBuffer.append(updateRequest.version);
		urlBuffer.append("/");
		LogTool.debug(TAG, "getRequestObj", "sign path", urlBuffer);

		// 2.对路径签名
		String timestamp = getClientTimestamp();
		// The timestamp is read once and used for both the token and x-hotfix-ext, so the two
		// always agree within one request.
		String token = signPath(urlBuffer.toString(), timestamp, updateRequest.secret);
		if (TextUtils.isEmpty(token)) {
			LogTool.warnNoThrowable(TAG, "getRequestObj", "token is null");
			return null;
		}
		// 3.构建请求的URL,添加Header
		String url = HotfixConfig.protocol + HotfixConfig.host + urlBuffer.toString();
		LogTool.debug(TAG, "getRequestObj", "req url", url);
		HttpRequest request = (new RequestBuilder()).setUrl(url).build();
		request.addHeader("x-hotfix-token", token);
		request.addHeader("x-hotfix-sdk-version", "1.4.0");
		request.addHeader("x-hotfix-os", "android");
		// UpdateRequest info字段
		if (TextUtils.isEmpty(reportId)) {
			request.addHeader("x-hotfix-info", updateRequest.info);
			request.addHeader("x-hotfix-ext", "cdate=" + timestamp);
		}
		return request;
	}
	
	/**
	 * 执行补丁包更新检测
	 * @param updateRequest
	 * @return
	 */
	public PatchInfo doUpdate(UpdateRequest updateRequest) {
		LogTool.debug(TAG, "start doUpdate");
		HttpRequest request = buildRequest(updateRequest, null);
		// A signing failure returns an invalid PatchInfo without any network call.
		if (request == null) {
			return new PatchInfo(false);
		} 
		// 发送请求
		HttpResponse2 response = HttpClient2.execute(request, "doUpdate");
		return parsePatchUpdateResponse(response, updateRequest.secret);
	}

	/**
	 * 执行补丁包测试检测
	 *
	 * @param fullUrl
	 * @param appSecret 用于校验服务端签名的密钥，必须和服务端使用的密钥一致
	 * @return
	 */
	public PatchInfo doTest(String fullUrl, String appSecret) {
		LogTool.debug(TAG, "doTest", "full url", fullUrl);
		if (TextUtils.isEmpty(fullUrl)) {
			return new PatchInfo(false);
		}
		// No token header is sent here; the reply is still verified against appSecret in
		// parsePatchUpdateResponse.
		HttpRequest request = (new RequestBuilder()).setUrl(fullUrl).build();
		request.addHeader("x-hotfix-sdk-version", "1.4.0");
		request.addHeader("x-hotfix-os", "android");
		HttpResponse2 response = HttpClient2.execute(request, "doTest");
		return parsePatchUpdateResponse(response, appSecret);
	}
	
	/**
	 * 上报补丁包安装情况
	 * @param updateRequest
	 * @param reportId
	 * @return
	 */
	public HttpResponse2 doReport(UpdateRequest updateRequest, String reportId) {
		LogTool.debug(TAG, "start doReport");
		HttpRequest request = buildRequest(updateRequest, reportId);
		// Returns null when signing fails; otherwise the raw response is passed through without
		// parsing.
		if (request == null) {
			return null;
		}
		return HttpClient2.execute(request, "doReport");
	}
	
	/**
	 * 下载补丁包
	 * patchInfo 补丁信息
	 * patchRequestCallback 补丁下载回调函数
	 * savePath 补丁保存路径
	 */
	public void downloadPatch(PatchInfo patchInfo, IPatchStatusCallback patchRequestCallback, String savePath, String appkey) {
		if (patchInfo == null) {
			LogTool.errorNoThrowable(TAG, "downloadPatch patchInfo is null.");
			return;
		}
		PatchDownloadCallback patchDownloadCallback = new PatchDownloadCallback(patchInfo, patchRequestCallback);
		// The name is null when fileUrl is empty, and it is passed to the builder as is.
		String saveFileName = buildPatchFileName(patchInfo.fileUrl, patchInfo.patchVersion);
		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUrl(patchInfo.fileUrl);
		requestBuilder.setSavePath(savePath);
		requestBuilder.setFileName(saveFileName);
		HttpClient2.download(requestBuilder.build(), patchDownloadCallback, appkey);
	}

	/**
	 * Replaces the signing timestamp; a null or empty value makes the next getClientTimestamp fall
	 * back to the current GMT date.
	 */
	public void setClientTimestamp(String timestamp) {
		clientTimestamp = timestamp;
	}

	public String getClientTimestamp() {
		// Filled lazily only once, after which the value stays fixed, even across a day change,
		// until a 403 reply or setClientTimestamp replaces it.
		if (TextUtils.isEmpty(clientTimestamp)) {
			// 将当前GMT日期以yyyyMMdd的格式格式化，用于签名
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			clientTimestamp = formatter.format(new Date());
		}
		return clientTimestamp;
	}
	
}
