/*
 * Handles the action dialog shown for a long-pressed favorite. When the delete button is clicked
 * it sends the user token, checkall "1" and that row's favid to the delete endpoint. It then hands
 * the response to FavoriteDeleteCallback, passing itself and the same position so the callback can
 * reach the fragment through owner.
 */
package com.cyririo.template.personalfragment;

import android.view.View;

import com.loopj.android.http.RequestParams;
import com.cyririo.escn.R;
import com.cyririo.template.HomeFragmentActivity;
import com.cyririo.template.views.ActionDialog;

class FavoriteDeleteListener implements ActionDialog.ActionDialogListener {
    final ThreadItemLongClickListener owner;
    private final int position;
    private final ActionDialog dialog;

    FavoriteDeleteListener(ThreadItemLongClickListener owner, int position, ActionDialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("token", HomeFragmentActivity.token);
                params.put("checkall", "1");
                // Row positions are one ahead of dataList indexes, so position - 1 selects the
                // favid of the tapped entry.
                params.put("favorite",
                        owner.fragment.dataList.get(position - 1).get("favid"));
                client.post("https://api.bbs.forumhost.example//index.php?m=home&c=favorite&a=favoriteDel", params,
                        new FavoriteDeleteCallback(this, position));
                // The dialog closes as soon as the request is queued. The outcome is reported
                // later, by toast, from the callback.
                dialog.dismiss();
                break;

            default:
                break;
        }
    }
        @Override
    public void onDismiss() {

    }

}
