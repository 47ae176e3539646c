/*
 * On a long press in the collected-thread list, shows an ActionDialog and sets
 * FavoriteDeleteListener on it, passing this listener, the pressed position and the dialog.
 */
package com.cyririo.template.personalfragment;

import android.view.View;
import android.widget.AdapterView;

import com.cyririo.template.views.ActionDialog;

class ThreadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CollectThreadFragment fragment;

	ThreadItemLongClickListener(CollectThreadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		ActionDialog dialog = new ActionDialog(fragment.getActivity(), 0);
		dialog.show();
		dialog.setActionListener(new FavoriteDeleteListener(this, position, dialog));
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
