/*
 * Reads fields out of JSON response text with org.json, and builds a flat JSON object from
 * parallel key and value arrays. Each reading method parses the whole text again and catches any
 * exception, turning a failure into null, false, 0 or an empty string depending on the method.
 * Callers have to check for those results. showMessage also shows the msg field as a long toast
 * through the application instance. getInstance hands out one shared instance, created on its
 * first call.
 */
package com.dralelia.model.json;

import android.widget.Toast;

import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser implements ParserContract{
	public static ResponseParser instance;

	public static ResponseParser getInstance(){
		
		// Created on the first call; later calls return the same object.
		if(instance == null){
			instance = new ResponseParser();
		}
		
		return instance;
	}
	
	/***
	 *    获得flag
	 * @param response    
	 * @return  失败-null
	 */
	public String getFlag(String response){
		String flag = null;
		try {
			JSONObject jsob = new JSONObject(response);
			// getString also returns non-string values as text, so a numeric flag such as 1 comes
			// back as "1". A missing key throws and yields null.
			flag = jsob.getString("flag");
		} catch (Exception e) {
			flag = null;
		}
		return flag;
	}
	
	public String getValue(String response,String key){
		String value = null;
		
		try {
			JSONObject jsob = new JSONObject(response);
			value = jsob.getString(key);
		} catch (Exception e) {
			value = null;
		}
		
		return value;
	}
	
	/**
	 * 返回JSONObject格式的字符串
	 */
	public String buildJsonObject(String[] key,String[] value) {
		// Mismatched lengths are rejected outright: keys {"a","b"} with values {"1"} return null
		// rather than a partial object.
		if(key == null || value == null || key.length == 0 || value.length == 0 || !(key.length == value.length) ){
			return null;
		}
		JSONObject jsob = new JSONObject();
		try {
			for(int i=0; i<key.length; i++){
				// A repeated key overwrites the earlier one, so {"a","a"} with {"1","2"} gives
				// {"a":"2"}.
				jsob.put(key[i], value[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsob.toString();
	}
	
	/**
	 * ret为200时返回true 否则 false
	 */
	public boolean isSuccess(String response){
		boolean result = false;
		
		try {
			JSONObject jsob = new JSONObject(response);
			// Example: {"ret":200} gives true, while {"ret":404}, a missing ret or non-JSON text
			// gives false.
			if(jsob.getInt("ret") == 200)
				result = true;
		} catch (Exception e) {
			result =  false;
		}
		
		return result;
	}
	
	public String[] getStringArray(String response, String key){
		String[] result = null;
		try {
			JSONObject jsob = new JSONObject(response);
			// Read as text first and then parsed as an array, which works when the value is a JSON
			// array, because getString returns that array's text. Example: {"list":["a","b"]}
			// gives ["a","b"], and an empty array gives a zero-length result rather than null.
			String str = jsob.getString(key);
			JSONArray array = new JSONArray(str);
			result = new String[array.length()];
			for(int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	public int getRetCode(String response){
		// 0 is returned on any failure, so it cannot be told apart from a response whose ret
		// really is 0.
		int ret = 0;
		try {
			JSONObject json = new JSONObject(response);
			ret = json.getInt("ret");
		} catch (Exception e) {
		}
		return ret;
	}
	
	public String getData(String response){
		String value;
		try {
			JSONObject jsob = new JSONObject(response);
			// A nested object or array comes back as its JSON text, ready to be parsed again.
			value = jsob.getString("data");
		} catch (Exception e) {
			value =  null;
		}
		return value;
	}
	
	public String showMessage(String result){
		// Returns "" and shows no toast when parsing fails or msg is missing. The toast appears
		// only after msg has been read.
		String message = "";
		try {
			JSONObject json = new JSONObject(result);
			message = json.getString("msg");
			ToastUtil.showToast(MyApplication.getInstance(), message, Toast.LENGTH_LONG);
		} catch (Exception e) {
			return "";
		}
		return message;
	}
	
	public String[] parseStringArray(String arrayStr){
		String[] result = null;
		try {
			// Unlike getStringArray, this takes the array text directly, with no surrounding
			// object or key.
			JSONArray array = new JSONArray(arrayStr);
			result = new String[array.length()];
			for(int i = 0; i < array.length(); i++) {
				result[i] = array.getString(i);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	public String getMessage(String response){
		String message;
		try {
			// 解析json串
			JSONObject json = new JSONObject(response);
			// Reads the key "message", whereas getMsg reads "msg" and getError reads "error"; each
			// returns null on failure.
			message = json.getString("message");
		} catch (Exception e) {
			return null;
		}
		return message;
	}
	
	public String getMsg(String response){
		String message;
		try {
			// 解析json串
			JSONObject json = new JSONObject(response);
			message = json.getString("msg");
		} catch (Exception e) {
			return null;
		}
		return message;
	}
	
	public String getError(String response){
		String error;
		try {
			// 解析json串
			JSONObject json = new JSONObject(response);
			error = json.getString("error");
		} catch (Exception e) {
			return null;
		}
		return error;

	}
}
