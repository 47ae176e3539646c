/*
 * Handles the registration reply, reaching RegisterActivity through the RegisterSubmitListener
 * that sent the request. On HTTP 200 it stores the BOM-stripped text, error code and message on
 * the activity, toasts the message, and closes the screen when the code is "0". Other statuses,
 * exceptions and network failures toast a busy notice. The loading dialog is dismissed on every
 * path.
 */
package com.cyririo.template.activity;

import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

class RegisterResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	
	final RegisterSubmitListener listener;
	
	RegisterResponseHandler(RegisterSubmitListener listener){
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		System.out.println("onSuccess-->"+statusCode);
		if(statusCode==200){
			try {
				listener.activity.responseText = new String(response ,"UTF-8"); 
				// strip the UTF-8 byte order mark
				if(listener.activity.responseText.startsWith("\uFEFF")){
					listener.activity.responseText = listener.activity.responseText.substring(1);
				}
				System.out.println("response-->"+listener.activity.responseText);
				listener.activity.errorCode = JsonResponseParser.getErrorCode(listener.activity.responseText);
				listener.activity.message = JsonResponseParser.getMessage(listener.activity.responseText);
				// The server message is shown for both success and rejection, so a refused
				// registration keeps the screen open with the reason displayed.
				Toast.makeText(listener.activity, listener.activity.message+"",Toast.LENGTH_SHORT).show();
				if(listener.activity.errorCode.equals("0")){
					listener.activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(listener.activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
				// The later dismissal check then finds the dialog already closed, so it is not
				// dismissed twice.
				if(listener.activity.loadingDialog.isShowing()){
					listener.activity.loadingDialog.dismiss();
				}
			}
		}else{
			Toast.makeText(listener.activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		}
		if(listener.activity.loadingDialog.isShowing()){
			listener.activity.loadingDialog.dismiss();
		}
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
			Throwable e) {
		System.out.println("onFailure-->"+statusCode);
		Toast.makeText(listener.activity, "网络繁忙，请稍后再试哟~", Toast.LENGTH_SHORT).show();
		if(listener.activity.loadingDialog.isShowing()){
			listener.activity.loadingDialog.dismiss();
		}
	}
}
