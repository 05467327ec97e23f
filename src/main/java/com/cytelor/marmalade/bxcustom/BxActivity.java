/*
 * Connects the game to Google Play Games sign-in, leaderboards and achievements, and places a +1
 * button over the loader activity's content. A request to show a leaderboard or achievements made
 * while signed out is kept in flags, and a user-initiated sign-in is started. onSignInSucceeded
 * then replays that request once and clears it, and onSignInFailed drops it. Score submission and
 * achievement unlocks are skipped when not connected. A static singleton and a static running flag
 * let other code reach the live instance and ask whether it exists between onCreate and onDestroy.
 */
package com.cytelor.marmalade.bxcustom;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.boxit.gameNotifications.GameNotificationsManager;
import com.bx.googleplayservices.RequestCodes;
import com.bx.googleplayservices.Utils;
import com.bxgoogle.IGooglePlayServices;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.PlusOneButton;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.cytelor.marmalade.LoaderActivity;

public class BxActivity extends BaseGameActivity implements IGooglePlayServices
{
	/**
	 * Set in onCreate before the base class's onCreate runs, so it already points at this instance
	 * during that call.
	 */
	public static BxActivity singleton = null;

	/**
	 * Follows the sign-in callbacks: true after onSignInSucceeded and false after onSignInFailed;
	 * every score, unlock and show method checks it first.
	 */
	public boolean _googlePlayConnected = false;

	/**
	 * Pending leaderboard request; in onSignInSucceeded it takes priority over a pending
	 * achievements request.
	 */
	public boolean _googlePlayLeaderboardRequested = false;
	/**
	 * An empty string means the list of all leaderboards, and any other value names one
	 * leaderboard to open.
	 */
	public String _googlePlayLeaderboardRequestedId = "";

	public boolean _googlePlayAchievementsRequested = false;

	private static boolean _isAppRunning = false;

	public GoogleApiClient _client = null;

	private static final String URL = "https://play.google.com/store/apps/details?id=com.telvito.climbrace";
	/**
	 * Passed with the URL to the +1 button's initialize call, both when the button is created and
	 * on each refresh.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;

	public PlusOneButton _mPlusOneMediumButton;
	public boolean _googlePlayPlusOneVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs ahead of super.onCreate so the requested clients are in place when the base game
		// activity initialises; if services can't be used, no clients are requested.
		Utils.checkAvaiability(this);
		if ( Utils.canUseServices() )
			setRequestedClients ( 7 );
		
		singleton = this;

		super.onCreate(savedInstanceState);

		this.SetGooglePlusOne();
		
		// Dismisses all notifications this app has posted once the activity is created.
		final NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();

		_isAppRunning = true;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	    
		_isAppRunning = false;
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Starts the game notifications service each time the activity pauses.
		GameNotificationsManager.InitGameNotificationsService();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-initialises the +1 button on every resume so its state is refreshed after returning
		// to the game.
		this.UpdateGooglePlusOne();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	    // Handle GooglePlayServices responses
	   super.onActivityResult(requestCode, resultCode, intent);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	/*
	 * Tells whether the activity has been created and not yet destroyed
	 */
	public static boolean isAppRunning()
	{
		return _isAppRunning;
	}

	@Override
	public void onSignInFailed()
	{
		// Clears both pending requests, so a later successful sign-in won't open a screen that was
		// asked for before this failure.
		_googlePlayConnected = false;
		_googlePlayLeaderboardRequested = false;
		_googlePlayLeaderboardRequestedId = "";
		_googlePlayAchievementsRequested = false;

	}

	@Override
	public void onSignInSucceeded()
	{
		_googlePlayConnected = true;

		// Replays at most one request. A pending leaderboard wins over achievements, and only the
		// chosen flag is cleared, so a pending achievements request stays set after a leaderboard
		// is shown.
		if ( _googlePlayLeaderboardRequested )
		{
			// For example, googleServicesShowLeaderboard("x") while signed out stores "x" and that
			// board opens here, while googleServicesShowLeaderboards stores "" and the list of all
			// boards opens.
			if ( !"".equals(_googlePlayLeaderboardRequestedId) )
				this.startActivityForResult ( Games.Leaderboards.getLeaderboardIntent ( this.getApiClient(), _googlePlayLeaderboardRequestedId ), RequestCodes.REQUEST_LEADERBOARDS );
			else
				this.startActivityForResult ( Games.Leaderboards.getAllLeaderboardsIntent ( this.getApiClient() ), RequestCodes.REQUEST_ALL_LEADERBOARDS );

			// Cleared after launching so the next sign-in doesn't reopen the board.
			_googlePlayLeaderboardRequested = false;
			_googlePlayLeaderboardRequestedId = "";

		}
		else if ( _googlePlayAchievementsRequested )
		{
			this.startActivityForResult ( Games.Achievements.getAchievementsIntent ( this.getApiClient() ), RequestCodes.REQUEST_ACHIEVEMENTS );

			_googlePlayAchievementsRequested = false;
		}
	}

	/*****************************************************************************************************************************************************
	* Creates a view with the google plus one button
	******************************************************************************************************************************************************/
	void SetGooglePlusOne()
	{

		// The same top-left, wrap-content params place the inflated layout inside the new
		// RelativeLayout and also add that RelativeLayout to the loader activity's content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout rr = new RelativeLayout(LoaderActivity.m_Activity);
		// The layout and the button id are found by name through getIdentifier, so "fragment_main"
		// and "plus_one_medium_button" must exist in the package's resources.
		View v = ((LayoutInflater) LoaderActivity.m_Activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LoaderActivity.m_Activity.getResources().getIdentifier("fragment_main", "layout", LoaderActivity.m_Activity.getPackageName()), null);
		rr.addView(v, params);
		LoaderActivity.m_Activity.addContentView(rr, params);

		int id = LoaderActivity.m_Activity.getResources().getIdentifier("plus_one_medium_button", "id", LoaderActivity.m_Activity.getPackageName());
		_mPlusOneMediumButton = LoaderActivity.m_Activity.findViewById(id);
		_mPlusOneMediumButton.initialize(URL, PLUS_ONE_REQUEST_CODE);

		// The button starts hidden unless the visible flag was already set by
		// googleServicesShowPlusOne.
		if ( !_googlePlayPlusOneVisible )
			_mPlusOneMediumButton.setVisibility ( View.INVISIBLE );

	}

	void UpdateGooglePlusOne()
	{

		// Skips re-initialising while no button has been found.
		if ( _mPlusOneMediumButton != null )
			_mPlusOneMediumButton.initialize(URL, PLUS_ONE_REQUEST_CODE);

	}

	@Override
	public void googleServicesShowLeaderboard(String leaderboardId)
	{
		// When signed out, the id is stored and sign-in begins, and onSignInSucceeded opens the
		// board. If services can't be used, the request stays pending and no sign-in starts.
		if ( _googlePlayConnected )
			this.startActivityForResult ( Games.Leaderboards.getLeaderboardIntent ( this.getApiClient(), leaderboardId ), RequestCodes.REQUEST_LEADERBOARDS );
		else
		{
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = leaderboardId;

			if ( Utils.canUseServices() )
				beginUserInitiatedSignIn();
		}
	}

	@Override
	public void googleServicesShowLeaderboards()
	{
		if ( _googlePlayConnected )
			this.startActivityForResult ( Games.Leaderboards.getAllLeaderboardsIntent ( this.getApiClient() ), RequestCodes.REQUEST_ALL_LEADERBOARDS );
		else
		{
			_googlePlayLeaderboardRequested = true;
			_googlePlayLeaderboardRequestedId = "";

			if ( Utils.canUseServices() )
				beginUserInitiatedSignIn();
		}
	}

	@Override
	public void googleServicesShowAchievements()
	{
		if ( _googlePlayConnected )
			this.startActivityForResult ( Games.Achievements.getAchievementsIntent ( this.getApiClient() ), RequestCodes.REQUEST_ACHIEVEMENTS );
		else
		{
			_googlePlayAchievementsRequested = true;

			if ( Utils.canUseServices() )
				beginUserInitiatedSignIn();
		}
	}

	@Override
	public void googleServicesUnlockAchievement(String achievementId)
	{
		// Unlocks and increments are not queued; while signed out they are dropped.
		if ( _googlePlayConnected )
			 Games.Achievements.unlock(this.getApiClient(), achievementId);
	}

	@Override
	public void googleServicesUnlockIncrementalAchievement(String achievementId, int numSteps)
	{
		if ( _googlePlayConnected )
			Games.Achievements.increment(this.getApiClient(), achievementId, numSteps);
	}

	@Override
	public void googleServicesShowPlusOne()
	{
		this.UpdateGooglePlusOne();

		// The flag records the choice so that a later SetGooglePlusOne keeps the button's
		// visibility.
		_googlePlayPlusOneVisible = true;
		_mPlusOneMediumButton.setVisibility ( View.VISIBLE );
	}

	@Override
	public void googleServicesHidePlusOne()
	{
		this.UpdateGooglePlusOne();

		_googlePlayPlusOneVisible = false;
		_mPlusOneMediumButton.setVisibility ( View.INVISIBLE );
	}

	@Override
	public void googleServicesSignIn()
	{
		// Unlike the show methods, this records no pending request, so a successful sign-in opens
		// no screen.
		if ( Utils.canUseServices() )
			beginUserInitiatedSignIn();
	}

	@Override
	public boolean isGoogleServicesSignedIn()
	{
		return _googlePlayConnected;
	}

	@Override
	public void googleServicesSubmitScore ( String leaderboardId, long score )
	{
		// Scores sent while not connected are dropped, not kept for later.
		if ( _googlePlayConnected )
			Games.Leaderboards.submitScore( this.getApiClient(), leaderboardId, score);
	}
}
