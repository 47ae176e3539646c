/*
 * An EditText subclass that adds nothing beyond its layout constructor, used in the login form.
 */
package com.cyririo.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录输入框
 * The login form's text field.
 */
public class wuEditText extends EditText {

	public wuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
