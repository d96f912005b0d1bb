/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.whispersync.model.SyncableNumber;
import com.amazon.ags.api.whispersync.model.SyncableString;

import java.util.HashMap;
import java.util.Map;

/** The synced values by name: the same name gives the same object. */
public class GameDataMap {
    private final Map<String, SyncableNumber> numbers = new HashMap<String, SyncableNumber>();
    private final Map<String, SyncableString> strings = new HashMap<String, SyncableString>();

    public SyncableNumber getLatestNumber(String name) {
        if (!numbers.containsKey(name)) {
            numbers.put(name, new SyncableNumber());
        }
        return numbers.get(name);
    }

    public SyncableString getLatestString(String name) {
        if (!strings.containsKey(name)) {
            strings.put(name, new SyncableString());
        }
        return strings.get(name);
    }
}
