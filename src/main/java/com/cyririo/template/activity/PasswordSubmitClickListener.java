/*
 * Checks that both password fields of a ChangePasswordActivity are filled, then shows its loading
 * dialog and posts the change. The post uses the username and token held in static fields of
 * HomeFragmentActivity. PasswordChangeResponseHandler receives this listener so it can update and
 * close the same activity.
 */
package com.cyririo.template.activity;

import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.cyririo.template.HomeFragmentActivity;

import java.util.HashMap;
import java.util.Map;

class PasswordSubmitClickListener implements View.OnClickListener {
    final ChangePasswordActivity owner;

    PasswordSubmitClickListener(ChangePasswordActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        // These checks do not trim, so a password made only of spaces passes and is sent as typed.
        if (owner.oldPasswordEdit.getText().toString().equals("")) {
            Toast.makeText(owner, "请输入旧密码", Toast.LENGTH_SHORT).show();
        } else if (owner.newPasswordEdit.getText().toString().equals("")) {
            Toast.makeText(owner, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            // This is the activity's existing dialog, not a new instance, so it must be built
            // before the first click.
            owner.loadingDialog.show();
            com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", HomeFragmentActivity.username);
            params.put("oldpassword", owner.oldPasswordEdit.getText().toString());
            params.put("newpassword", owner.newPasswordEdit.getText().toString());
            params.put("emailnew", "");
            params.put("token", HomeFragmentActivity.token);
            String url = "https://api.bbs.gamesite.example/index.php?m=user&c=userInfo&a=userInfoUpdate";
            httpClient.post(url, new RequestParams(params),
                    new PasswordChangeResponseHandler(this));
        }
    }
}
