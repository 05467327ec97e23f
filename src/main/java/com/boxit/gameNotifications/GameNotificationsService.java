/*
 * Each start command cancels any pending check and schedules one on the main looper DELAY_MS
 * later. When the check fires and BxActivity.isAppRunning() is false, it registers the channel and
 * posts notification 1. That notification is titled with the app label, shows the
 * notification_text string resource and opens the package's launch activity. Either way the
 * service then stops itself. The fixed ID 1 means a new notification replaces an earlier one
 * rather than stacking.
 */
package com.boxit.gameNotifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cytelor.marmalade.bxcustom.BxActivity;

/**
 * Once a delay has passed, posts a notification that opens the game, unless the game is running.
 */
public class GameNotificationsService extends Service
{
	public static final long DELAY_MS = 30 * 1000;
	private static final String CHANNEL = "game";

	private final Handler _handler = new Handler(Looper.getMainLooper());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Each start waits the whole delay again.
		_handler.removeCallbacksAndMessages(null);
		_handler.postDelayed(this::notifyIfClosed, DELAY_MS);
		// Not sticky: if the process dies during the wait, the system does not recreate the
		// service, so that check never runs.
		return START_NOT_STICKY;
	}

	private void notifyIfClosed()
	{
		if ( !BxActivity.isAppRunning() )
		{
			CharSequence title = getApplicationInfo().loadLabel(getPackageManager());
			NotificationManager mgr = getSystemService(NotificationManager.class);
			mgr.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
			Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
			mgr.notify(1, new Notification.Builder(this, CHANNEL)
				.setSmallIcon(android.R.drawable.star_on)
				.setContentTitle(title)
				.setContentText(getString(getResources().getIdentifier("notification_text", "string", getPackageName())))
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build());
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
