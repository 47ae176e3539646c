package com.cyririo.template.receiver;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final NetState netState;
	
	DialogDismissListener(NetState ns) {
		this.netState = ns;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing lets NetState show the same dialog again on the next disconnect.
		dialog.dismiss();
	}

}
