package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for Google's game service: keeps what reached it; its screens are Intents naming what they show.
public class Games
{
	public static class Leaderboards
	{
		public static final Map<String, Long> SCORES = new HashMap<>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_LEADERBOARDS");
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			// Keeps the last score per board in memory, while Play Games sends scores to its
			// servers.
			SCORES.put(leaderboardId, score);
		}
	}

	public static class Achievements
	{
		public static final Set<String> UNLOCKED = new HashSet<>();
		public static final Map<String, Integer> STEPS = new HashMap<>();

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String achievementId)
		{
			UNLOCKED.add(achievementId);
		}

		public static void increment(GoogleApiClient client, String achievementId, int numSteps)
		{
			STEPS.merge(achievementId, numSteps, Integer::sum);
		}
	}
}
