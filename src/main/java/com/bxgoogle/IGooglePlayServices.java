/*
 * The tests of Main show that asking for a screen while signed out starts sign-in and opens the
 * screen after success, while scores and unlocks sent while signed out are lost.
 */
package com.bxgoogle;

/**
 * What the engine's game calls on the activity to use Google Play Games.
 */
public interface IGooglePlayServices
{
	void googleServicesShowLeaderboard(String leaderboardId);
	void googleServicesShowLeaderboards();
	void googleServicesShowAchievements();
	void googleServicesUnlockAchievement(String achievementId);
	void googleServicesUnlockIncrementalAchievement(String achievementId, int numSteps);
	void googleServicesShowPlusOne();
	void googleServicesHidePlusOne();
	void googleServicesSignIn();
	boolean isGoogleServicesSignedIn();
	void googleServicesSubmitScore(String leaderboardId, long score);
}
