/*
 * Static lookup tables of service type names and their icon resource ids, plus typeCodeMap, built
 * once at class load, which maps each type's one-based position, as a string, to its icon id.
 */
package com.b.carservice;

import java.util.HashMap;

public class PreferenceKeys {
	
	public static String[] typeNames = {"出租车", "约租车", "区间拼车", "同城快递", "代驾",
		"接机", "送机", "日租", "半日租", "", "", "", "", "", "", "", "长途客车" };
	public static int[] iconResIds = {2131231017,
		2131231025,
		2131231022,
		2131231019,
		2131231020,
		2131231023,
		2131231024,
		2131231018,
		2131231021,
		0, 0, 0, 0, 0, 0, 0, 
		2131231194
		};
	public static HashMap<String, Integer> typeCodeMap ;
	public static String autoShareKey = "AUTO_SHARE";
	
	static
	{		
		// 类型编号从 1 开始，映射到对应图标
		typeCodeMap = new HashMap<String, Integer>();
		for (int i = 0; i < typeNames.length; i++)
		{
			// Both arrays must keep the same length, 17 each, since iconResIds is indexed by
			// typeNames' index; for example, "1" gets the first id, "17" the last, and the blank
			// names get 0.
			typeCodeMap.put(String.valueOf(i + 1), iconResIds[i]);
		}
	}
}
