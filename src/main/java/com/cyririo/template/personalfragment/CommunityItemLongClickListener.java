/*
 * On a long press in the collected-forum grid, shows an ActionDialog and connects it to
 * FavoriteDeleteClickListener with the pressed position.
 */
package com.cyririo.template.personalfragment;

import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.views.ActionDialog;

class CommunityItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CollectCommunityFragment fragment;

	CommunityItemLongClickListener(CollectCommunityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ActionDialog dialog = new ActionDialog(fragment.getActivity(),0);
		dialog.show();
		dialog.setActionListener(new FavoriteDeleteClickListener(this, position, dialog));
		// Returning true marks the long press as handled, so it is not also delivered as a normal
		// click.
		return true;
	}

}
