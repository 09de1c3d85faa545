package com.dralelia.control.download;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {
	//外部存储下的目录名
	public static String picturesDirName = "95128pictures";
	public static String photographDirName = "95128photograph";
	public static int pictureType;
	public static int photographType;

	// The installed build (set by MyApplication) and the newest one the server offers
	public static int versionCode;
	public static int latestVersionCode;
	public static int appType;
	public static VerInfo newVerInfo;

	/**
	 * One reply of the version check: the version name, what changed, and where to download it.
	 */
	public static class VerInfo {
		public String version;
		public String descr;
		public String downUrl;

		/**
		 * Bad or null data is swallowed, leaving all three fields null. A missing key also gives
		 * null, not "", so callers must null-check each field.
		 */
		public VerInfo(String data) {
			try {
				JSONObject json = new JSONObject(data);
				version = json.optString("version_number", null);
				descr = json.optString("update_content", null);
				downUrl = json.optString("url_address", null);
			} catch (JSONException | NullPointerException e) {
			}
		}
	}
}
