/*
 * Confirms the JsResult of a page's JavaScript dialog when its positive button is pressed, so the
 * waiting script gets a confirmed answer.
 */
package com.cyririo.template.activity;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

class JsConfirmClickListener implements DialogInterface.OnClickListener {
    final X5WebViewActivity.CustomChromeClient owner;

    private final JsResult result;

    JsConfirmClickListener(X5WebViewActivity.CustomChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        result.confirm();
    }
}
