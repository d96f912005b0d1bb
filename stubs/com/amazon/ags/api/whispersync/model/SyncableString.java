/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api.whispersync.model;

public class SyncableString {
    private String value;

    /** null until a value is set. */
    public String getValue() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }
}
