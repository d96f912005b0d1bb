/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.whispersync.WhispersyncClient;

import java.util.EnumSet;

/** The signed-in client: initialize hands it to the callback at once. */
public class AmazonGamesClient {
    private static final AmazonGamesClient client = new AmazonGamesClient();
    private static final WhispersyncClient whispersyncClient = new WhispersyncClient();
    private static boolean initialized = false;
    private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

    public static void initialize(Activity activity, AmazonGamesCallback callback,
                                  EnumSet<AmazonGamesFeature> features) {
        initialized = true;
        callback.onServiceReady(client);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void release() {
        initialized = false;
    }

    public static WhispersyncClient getWhispersyncClient() {
        return whispersyncClient;
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboardsClient;
    }
}
