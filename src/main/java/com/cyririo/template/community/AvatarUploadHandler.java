/*
 * Handles the result of the avatar upload that PersonalFragment.uploadAvatar posts. On HTTP 200 it
 * strips a leading byte-order mark and reads the server's error code and message. Code "0" means
 * success: the new local file is then shown in the fragment's avatar view. Every outcome shows a
 * toast with the server message, a parse-failure text or a connection text. Both callbacks close
 * the fragment's loading dialog.
 */
package com.cyririo.template.community;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.cyririo.template.util.JsonResponseParser;

import org.apache.http.Header;

/**
 * 头像上传处理类
 */
class AvatarUploadHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	 final PersonalFragment owner;
	/**
	 * Path of the cropped JPEG that was uploaded; on success it is decoded from disk, so the file
	 * must still exist.
	 */
	private final String filePath;
	 AvatarUploadHandler( PersonalFragment owner, String filePath) {
		this.owner=owner;
		this.filePath=filePath;
	}
	 @Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			System.out.println(statusCode);
			if (statusCode == 200) {
				try {
					String responseData = new String(data, "UTF-8");
					if (responseData.startsWith("\uFEFF")) {
						responseData = responseData.substring(1);
					}
					String errorCode = JsonResponseParser.getErrorCode(responseData);
					String errorMessage = JsonResponseParser.getMessage(responseData);
					if (errorCode.equals("0")) {
						// While true, PersonalFragment.onResume skips reloading the avatar from
						// HomeFragmentActivity.avatarUrl, so the bitmap set below is not replaced
						// by the older remote image.
						owner.avatarUploaded = true;
						// Avatar options cache bitmaps in memory, so clearing drops the previously
						// cached avatar before later loads.
						owner.imageLoader.clearMemoryCache();
						Bitmap bm = BitmapFactory.decodeFile(filePath);
						// 显示选择的图片
						owner.avatarImage.setImageBitmap(bm);
					}
					// Shown whatever the error code is, so a rejected upload still reports the
					// server's message.
					Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(owner.context, "上传失败,请重试..",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(owner.context, "连接错误,请重试..", Toast.LENGTH_SHORT).show();
			}
			// Closes the dialog that uploadAvatar created and showed before posting, for success,
			// non-200 and parse failures alike.
			if(owner.loadingDialog.isShowing()==true){
				owner.loadingDialog.dismiss();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseData, Throwable error) {
			Toast.makeText(owner.context, "无网络访问,请稍候重试..", Toast.LENGTH_SHORT)
					.show();
			if(owner.loadingDialog.isShowing()==true){
				owner.loadingDialog.dismiss();
			}
		}
}
