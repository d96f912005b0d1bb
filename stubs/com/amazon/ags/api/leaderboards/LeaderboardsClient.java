/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api.leaderboards;

import android.util.Log;

import com.amazon.ags.api.AGResponseHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keeps the submitted scores per board; the overlay is a log line per board. */
public class LeaderboardsClient {
    private static final String TAG = "LeaderboardsClient";
    private final Map<String, List<Long>> boards = new TreeMap<String, List<Long>>();

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
        if (!boards.containsKey(leaderboardId)) {
            boards.put(leaderboardId, new ArrayList<Long>());
        }
        boards.get(leaderboardId).add(score);
        return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
    }

    public void showLeaderboardsOverlay() {
        for (Map.Entry<String, List<Long>> board : boards.entrySet()) {
            Log.i(TAG, board.getKey() + ": " + board.getValue());
        }
    }
}
