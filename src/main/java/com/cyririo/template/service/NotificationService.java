package com.cyririo.template.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.cyririo.escn.R;
import com.cyririo.template.activity.SystemMsgActivity;
import com.cyririo.template.activity.ThreadMsgActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统通知服务
 * 
 */
public class NotificationService extends Service {

	String postCount;
	String pmCount;
	
	/**
	 * The handler is bound to the thread that creates the service, so timer messages are handled
	 * there, not on the timer thread.
	 */
	Handler handler = new ServiceMessageHandler(this);

	/** The poll's timer; a new start replaces it, and it ends with the service. */
	Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		TimerTask task = new MessageTimerTask(this);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		long delay = 0;
		// 1 * 60 * 1000 * 3 = 180000 ms, a poll every three minutes, the first one immediately.
		long intevalPeriod = 1 * 60 * 1000 * 3;

		timer.schedule(task, delay, intevalPeriod);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 显示通知信息
	 * 
	 * @param infoType
	 * @param info
	 */
	@SuppressLint("NewApi")
	final void showNotification(int infoType, String info) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	
		// infoType is both the notification id and the target choice: 0 opens ThreadMsgActivity,
		// anything else SystemMsgActivity. A newer notice of the same type replaces the older one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Notification notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = info;
			notification.when = System.currentTimeMillis();
			// Alternating off/on times in ms: wait 0, vibrate 300, pause 500, vibrate 700.
			notification.vibrate = new long[] { 0, 300, 500, 700 };
			notification.defaults = Notification.DEFAULT_SOUND;
			Intent intent = null;
			if (infoType == 0) {//帖子回复信息
				intent = new Intent(this, ThreadMsgActivity.class);			
			} else {//系统通知信息
				intent = new Intent(this, SystemMsgActivity.class);
			}
			// The request code is 0 for both types; the intents differ by target class, so they
			// stay distinct PendingIntents.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, "示例论坛", info, pendingIntent);
			manager.notify(infoType, notification);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent = null;
			if (infoType == 0) {//帖子回复信息
				intent = new Intent(this, ThreadMsgActivity.class);			
			} else {//系统通知信息
				intent = new Intent(this, SystemMsgActivity.class);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			Notification.Builder builder = new Notification.Builder(this)
							.setAutoCancel(true)
							.setVibrate(new long[] { 0, 300, 500, 700 })
							.setDefaults(Notification.DEFAULT_SOUND)
							.setContentTitle("示例论坛")
							.setContentText(info).setTicker(info)
							.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
							.setWhen(System.currentTimeMillis())
							.setOngoing(true);
			// API 11 to 15 use getNotification, since build() exists only from API 16.
			Notification notification = builder.getNotification();		
			manager.notify(infoType, notification);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//android 4.1及以上
			Intent intent = null;
			if (infoType == 0) {//帖子回复信息
				intent = new Intent(this, ThreadMsgActivity.class);			
			} else {//系统通知信息
				intent = new Intent(this, SystemMsgActivity.class);
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			Notification.Builder builder = new Notification.Builder(this)
							.setAutoCancel(true)
							.setVibrate(new long[] { 0, 300, 500, 700 })
							.setDefaults(Notification.DEFAULT_SOUND)
							.setContentTitle("示例论坛").setTicker(info)
							.setContentText(info)               
							.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
							.setWhen(System.currentTimeMillis());
			Notification notification = builder.build();		
			manager.notify(infoType, notification);
		}

	}

}
