package com.cyririo.template;

import android.app.Activity;

/**
 * 基础界面
 * Base of the app's screens; each screen reports its own pages to the analytics agent.
 */
public class BaseActivity extends Activity {
}
