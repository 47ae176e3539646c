package com.cyririo.template.service;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class MessageResponseHandler extends AsyncHttpResponseHandler {
	
	final ServiceMessageHandler messageHandler;
	
	MessageResponseHandler(ServiceMessageHandler sm) {
		this.messageHandler = sm;
	}
	
	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		System.out.println(arg0);
		
		// Any status other than 200 is dropped without touching the counts.
		if (arg0 != 200) {
			return;
		}
		
		try {
			String result = new String(arg2, "UTF-8");
			// A leading byte-order mark is removed so parsing starts at the JSON text.
			if (result.startsWith("\ufeff")) {
				result = result.substring(1);
			}
			
			System.out.println("service-->" + result);
			
			// Counts are read only when the error code is "0"; a count of null or "0" shows
			// nothing.
			if (!JsonResponseParser.getErrorCode(result).equals("0")) {
				return;
			} else {
				JSONObject jsonObj = JSONObject.parseObject(result);
				messageHandler.service.postCount = jsonObj.getJSONObject("data").getString("mypost"); 
				messageHandler.service.pmCount = jsonObj.getJSONObject("data").getString("pm");
				HomeFragmentActivity.postCount = Integer.parseInt(messageHandler.service.postCount);
				HomeFragmentActivity.pmCount = Integer.parseInt(messageHandler.service.pmCount);
					
				//发送两个新信息的通知
				if (messageHandler.service.postCount != null && !messageHandler.service.postCount.equals("0")) {
					messageHandler.service.showNotification(0, "您收到了新消息");
				}
				
				if (messageHandler.service.pmCount != null && !messageHandler.service.pmCount.equals("0")) {
					messageHandler.service.showNotification(1, "您收到了新消息");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		
	}
}
