/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api.whispersync;

import android.util.Log;

public class WhispersyncClient {
    private final GameDataMap gameData = new GameDataMap();

    public GameDataMap getGameData() {
        return gameData;
    }

    /** The data already lives in this process: there is nothing to send. */
    public void synchronize() {
        Log.i("WhispersyncClient", "synchronize");
    }
}
