/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
    Leaderboards, Whispersync
}
