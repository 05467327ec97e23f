/*
 * Starts GameNotificationsService from the activity held in LoaderActivity.m_Activity; if that
 * field is still null, the call throws.
 */
package com.boxit.gameNotifications;

import android.app.Activity;
import android.content.Intent;

import com.cytelor.marmalade.LoaderActivity;

/**
 * Starts the game's notification service.
 */
public class GameNotificationsManager
{
	public static void InitGameNotificationsService()
	{
		Activity activity = LoaderActivity.m_Activity;
		activity.startService(new Intent(activity, GameNotificationsService.class));
	}
}
