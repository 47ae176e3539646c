/*
 * Pulls single fields out of a JSON reply with fastjson: erron, token or msg, each returned as a
 * string through toString.
 */
package com.cyririo.template.util;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Description:Json解析
 * 
 */
public class JsonResponseParser {

	/**
	 * @Desc: 解析错误代码
	 */
	public static String getErrorCode(String jsonString) throws JSONException {
		// Throws if the text is not a JSON object. A missing key gives null, whose toString throws
		// NullPointerException. A numeric erron of 0 becomes "0".
		String errorNO = JSONObject.parseObject(jsonString).get("erron")
				.toString();
		return errorNO;

	}
	
	/**
	 * @Desc: 解析token
	 */
	public static String getToken(String jsonString) throws JSONException {
		String token = JSONObject.parseObject(jsonString).get("token")
				.toString();
		return token;

	}

	/**
	 * @Desc: 解析回调信息
	 */
	public static String getMessage(String jsonString) throws JSONException {
		String message = JSONObject.parseObject(jsonString).get("msg")
				.toString();
		return message;

	}

}
