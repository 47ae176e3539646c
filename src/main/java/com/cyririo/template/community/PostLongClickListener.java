/*
 * Long-pressing a post row opens an ActionDialog and routes its buttons to a PostMenuClickListener
 * for that row.
 */
package com.cyririo.template.community;

import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.views.ActionDialog;

/**
 * 帖子长按的监听类
 */
class PostLongClickListener implements AdapterView.OnItemLongClickListener {
	 final CommunityInfoFragment owner;
    PostLongClickListener( CommunityInfoFragment owner) {
		this.owner=owner;
	}
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions 0 and 1 are not posts; PostMenuClickListener subtracts 2 to reach
		// pageThreadList.
		if (position > 1) {
			ActionDialog perDialog = new ActionDialog(owner.getActivity(),1 );
			perDialog.show();
			perDialog.setActionListener(new PostMenuClickListener(this,position,perDialog));
		}
		// Always true, so the long press is consumed even on the skipped rows and no item click
		// follows.
		return true;
	}
}
