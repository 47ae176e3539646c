/*
 * Opens the web page for a header image when it is tapped. The target is X5WebViewActivity when
 * MyApplication.x5Available is true, otherwise SysWebViewActivity. The URL is read from the
 * fragment's header at click time, so a later setHeader value is used.
 */
package com.cyririo.template.community;

import android.content.Intent;
import android.view.View;

import com.cyririo.template.MyApplication;
import com.cyririo.template.activity.SysWebViewActivity;
import com.cyririo.template.activity.X5WebViewActivity;

class HeaderClickListener implements View.OnClickListener {
    final HeaderImageFragment fragment;

    HeaderClickListener(HeaderImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent();
        if (MyApplication.x5Available) {
            intent.setClass(fragment.getActivity(), X5WebViewActivity.class);
        } else {
            intent.setClass(fragment.getActivity(), SysWebViewActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URL", fragment.header.getUrl());
        intent.putExtra("type", "");
        fragment.getActivity().startActivity(intent);
    }
}
