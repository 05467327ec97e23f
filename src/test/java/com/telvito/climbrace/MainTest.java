/*
 * Robolectric tests that drive Main through its public calls and check what it starts, shows and
 * records. launch can make the Play services package look installed before building the activity.
 * answerSignIn replies to the pending sign-in screen and returns what was started in response.
 * Scores and achievements are read back from the static maps in Games. The notification tests run
 * the service the app queued and advance the main looper by its full delay.
 */
package com.telvito.climbrace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.boxit.gameNotifications.GameNotificationsService;
import com.bx.googleplayservices.RequestCodes;
import com.cytelor.marmalade.bxcustom.BxActivity;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/**
	 * The installed package is the one Utils.checkAvaiability looks up, so passing false leaves
	 * Play services unusable; setup() runs create, start and resume.
	 */
	private static ActivityController<Main> launch(boolean services)
	{
		if ( services )
		{
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
		return Robolectric.buildActivity(Main.class).setup();
	}

	/**
	 * Takes the next entry started for result as the sign-in screen, feeds resultCode back to it
	 * and returns whatever came next, or null.
	 */
	private static IntentForResult answerSignIn(Main main, int resultCode)
	{
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, resultCode, null);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	@Test
	public void launch()
	{
		ActivityController<Main> controller = launch(true);
		Main main = controller.get();
		// A value other than 0 shows that setRequestedClients ran before BaseGameActivity.onCreate
		// built the client.
		assertEquals(7, main.getApiClient().clients);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.plus_one_medium_button).getVisibility());
		assertTrue(BxActivity.isAppRunning());
		controller.pause().stop().destroy();
		assertFalse(BxActivity.isAppRunning());
	}

	@Test
	public void withoutPlayServicesNothingSignsIn()
	{
		Main main = launch(false).get();
		// 0 is the BaseGameActivity default, so no clients were requested without Play services.
		assertEquals(0, main.getApiClient().clients);
		main.googleServicesSignIn();
		main.googleServicesShowLeaderboard("none");
		main.googleServicesShowAchievements();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void signInOpensThePendingLeaderboardThenScreensOpenAtOnce()
	{
		Main main = launch(true).get();
		// While signed out, this starts sign-in first; RESULT_OK connects the client and opens the
		// remembered board, with its ID as an extra.
		main.googleServicesShowLeaderboard("lb1");
		IntentForResult opened = answerSignIn(main, Activity.RESULT_OK);
		assertTrue(main.isGoogleServicesSignedIn());
		assertEquals(RequestCodes.REQUEST_LEADERBOARDS, opened.requestCode);
		assertEquals("lb1", opened.intent.getStringExtra("leaderboardId"));
		main.googleServicesShowLeaderboards();
		assertEquals(RequestCodes.REQUEST_ALL_LEADERBOARDS, shadowOf(main).getNextStartedActivityForResult().requestCode);
		main.googleServicesShowAchievements();
		assertEquals(RequestCodes.REQUEST_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().requestCode);

		// These go straight into Games' maps; a2 starts with no steps, so 3 steps leave it at 3.
		main.googleServicesSubmitScore("lb1", 42);
		main.googleServicesUnlockAchievement("a1");
		main.googleServicesUnlockIncrementalAchievement("a2", 3);
		assertEquals(Long.valueOf(42), Games.Leaderboards.SCORES.get("lb1"));
		assertTrue(Games.Achievements.UNLOCKED.contains("a1"));
		assertEquals(Integer.valueOf(3), Games.Achievements.STEPS.get("a2"));
	}

	@Test
	public void leaderboardsWinAndAchievementsWaitForTheNextSignIn()
	{
		Main main = launch(true).get();
		// Only the leaderboards request survives sign-in; the achievements screen opens on the
		// next googleServicesSignIn, which finds the client connected.
		main.googleServicesShowAchievements();
		main.googleServicesShowLeaderboards();
		assertEquals(RequestCodes.REQUEST_ALL_LEADERBOARDS, answerSignIn(main, Activity.RESULT_OK).requestCode);
		main.googleServicesSignIn();
		assertEquals(RequestCodes.REQUEST_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void failedSignInDropsRequestsAndSignedOutCallsAreDropped()
	{
		Main main = launch(true).get();
		main.googleServicesShowLeaderboard("lb3");
		main.googleServicesShowAchievements();
		// A cancelled sign-in makes Main start another sign-in screen, kept as second.
		IntentForResult second = answerSignIn(main, Activity.RESULT_CANCELED);
		assertFalse(main.isGoogleServicesSignedIn());
		main.googleServicesSubmitScore("lb3", 7);
		main.googleServicesUnlockAchievement("a3");
		// Success on that retry opens nothing, because the failure already dropped both waiting
		// screens.
		shadowOf(main).receiveResult(second.intent, Activity.RESULT_OK, null);
		assertTrue(main.isGoogleServicesSignedIn());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertFalse(Games.Leaderboards.SCORES.containsKey("lb3"));
		assertFalse(Games.Achievements.UNLOCKED.contains("a3"));
	}

	@Test
	public void plusOneShowsHidesAndOpensItsScreen()
	{
		Main main = launch(true).get();
		View button = main.findViewById(R.id.plus_one_medium_button);
		main.googleServicesShowPlusOne();
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		IntentForResult plusOne = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("https://play.google.com/store/apps/details?id=com.telvito.climbrace", plusOne.intent.getDataString());
		assertEquals(0, plusOne.requestCode);
		main.googleServicesHidePlusOne();
		assertEquals(View.INVISIBLE, button.getVisibility());
	}

	/**
	 * Builds the service from the Intent the app queued with startService, runs one start command,
	 * then advances the main looper by DELAY_MS so the delayed check fires.
	 */
	private static void runStartedService()
	{
		Robolectric.buildService(GameNotificationsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameNotificationsService.DELAY_MS));
	}

	@Test
	public void notifiesOnlyWhenTheGameIsClosedAndLaunchClearsIt()
	{
		NotificationManager mgr = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// While paused, the game still counts as running, so the check posts nothing.
		ActivityController<Main> controller = launch(true).pause();
		runStartedService();
		assertEquals(0, mgr.getActiveNotifications().length);

		controller.resume().pause().stop().destroy();
		runStartedService();
		assertEquals(1, mgr.getActiveNotifications().length);
		Notification n = mgr.getActiveNotifications()[0].getNotification();
		assertEquals("Come back and climb!", shadowOf(n).getContentText());
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// A new launch must cancel the posted notification.
		launch(true);
		assertEquals(0, mgr.getActiveNotifications().length);
	}
}
