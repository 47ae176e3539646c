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
		localCircleShareContent.c(activity.shareText);
		localCircleShareContent.a(activity.titleView.getText().toString());
		localCircleShareContent.a(activity.shareImage);
		localCircleShareContent.b(activity.url);
		activity.shareService.a(localCircleShareContent);
		WeiXinShareContent localWeiXinShareContent = new WeiXinShareContent();
		localWeiXinShareContent.c(activity.shareText);
		localWeiXinShareContent.a(activity.titleView.getText().toString());
		localWeiXinShareContent.b(activity.url);
		localWeiXinShareContent.a(activity.shareImage);
		activity.shareService.a(localWeiXinShareContent);
		QQShareContent localQQShareContent = new QQShareContent();
		localQQShareContent.c(activity.shareText);
		localQQShareContent.a(activity.titleView.getText().toString());
		localQQShareContent.a(activity.shareImage);
		localQQShareContent.b(activity.url);
		activity.shareService.a(localQQShareContent);
		QZoneShareContent localQZoneShareContent = new QZoneShareContent();
		localQZoneShareContent.c(activity.shareText);
		localQZoneShareContent.b(activity.url);
		localQZoneShareContent.a(activity.titleView.getText().toString());
		localQZoneShareContent.a(activity.shareImage);
		activity.shareService.a(localQZoneShareContent);
		// Called last with the activity, after all four content objects have been passed to
		// shareService.
		activity.shareService.a(activity, false);

	}
}
