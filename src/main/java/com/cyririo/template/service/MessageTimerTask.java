package com.cyririo.template.service;

import java.util.TimerTask;

class MessageTimerTask extends TimerTask {
	
	final NotificationService service;
	
	MessageTimerTask(NotificationService ns) {
		this.service = ns;
	}

	@Override
	public void run() {
		// Runs on the Timer thread and only hands off to the service handler.
		service.handler.sendEmptyMessage(0);
	}
	
}
