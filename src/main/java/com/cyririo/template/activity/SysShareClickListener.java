/*
 * Builds four share content objects (CircleShareContent, WeiXinShareContent, QQShareContent and
 * QZoneShareContent) from the activity's share text, share image, URL and current title text,
 * registers each with the activity's share service, then opens the share panel.
 */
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
		// Each object reads the title from the title view at click time, so the shared title
		// follows whatever page title is displayed when the button is pressed.
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setShareContent(activity.shareText);
		circleContent.setTitle(activity.titleView.getText().toString());
		circleContent.setShareImage(activity.shareImage);
		circleContent.setTargetUrl(activity.url);
		activity.shareService.setShareMedia(circleContent);
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(activity.shareText);
		weixinContent.setTitle(activity.titleView.getText().toString());
		weixinContent.setTargetUrl(activity.url);
		weixinContent.setShareImage(activity.shareImage);
		activity.shareService.setShareMedia(weixinContent);
		QQShareContent qqContent = new QQShareContent();
		qqContent.setShareContent(activity.shareText);
		qqContent.setTitle(activity.titleView.getText().toString());
		qqContent.setShareImage(activity.shareImage);
		qqContent.setTargetUrl(activity.url);
		activity.shareService.setShareMedia(qqContent);
		QZoneShareContent qzoneContent = new QZoneShareContent();
		qzoneContent.setShareContent(activity.shareText);
		qzoneContent.setTargetUrl(activity.url);
		qzoneContent.setTitle(activity.titleView.getText().toString());
		qzoneContent.setShareImage(activity.shareImage);
		activity.shareService.setShareMedia(qzoneContent);
		// openShare runs only after all four setShareMedia calls, so the panel already holds
		// content for every target when it opens.
		activity.shareService.openShare(activity, false);

	}
}
