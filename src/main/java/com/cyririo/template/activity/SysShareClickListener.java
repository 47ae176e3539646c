package com.cyririo.template.activity;

import android.view.View;

import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/*-----------
 * 分享
 ----------*/

class SysShareClickListener implements View.OnClickListener{
	final SysWebViewActivity activity;

	SysShareClickListener(SysWebViewActivity sysWebViewActivity) {
		this.activity = sysWebViewActivity;
	}

	@Override
	public void onClick(View v) {
		// Builds one content object per share target from the same text, page title and url; the
		// title is read from titleView at click time.
		CircleShareContent localCircleShareContent = new CircleShareContent();
		localCircleShareContent.setShareContent(activity.shareText);
		localCircleShareContent.setTitle(activity.titleView.getText().toString());
		localCircleShareContent.setShareImage(activity.shareImage);
		localCircleShareContent.setTargetUrl(activity.url);
		activity.shareService.setShareMedia(localCircleShareContent);
		WeiXinShareContent localWeiXinShareContent = new WeiXinShareContent();
		localWeiXinShareContent.setShareContent(activity.shareText);
		localWeiXinShareContent.setTitle(activity.titleView.getText().toString());
		localWeiXinShareContent.setTargetUrl(activity.url);
		localWeiXinShareContent.setShareImage(activity.shareImage);
		activity.shareService.setShareMedia(localWeiXinShareContent);
		QQShareContent localQQShareContent = new QQShareContent();
		localQQShareContent.setShareContent(activity.shareText);
		localQQShareContent.setTitle(activity.titleView.getText().toString());
		localQQShareContent.setShareImage(activity.shareImage);
		localQQShareContent.setTargetUrl(activity.url);
		activity.shareService.setShareMedia(localQQShareContent);
		QZoneShareContent localQZoneShareContent = new QZoneShareContent();
		localQZoneShareContent.setShareContent(activity.shareText);
		localQZoneShareContent.setTargetUrl(activity.url);
		localQZoneShareContent.setTitle(activity.titleView.getText().toString());
		localQZoneShareContent.setShareImage(activity.shareImage);
		activity.shareService.setShareMedia(localQZoneShareContent);
		// Called last with the activity, after all four content objects have been passed to
		// shareService.
		activity.shareService.openShare(activity, false);

	}
}
