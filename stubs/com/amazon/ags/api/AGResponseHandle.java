/* Stand-in for the game service SDK, which no registry here serves: it keeps its data in memory and talks to no server. */
package com.amazon.ags.api;

/** The answer to a request: the stand-in has it at once and hands it to the callback. */
public class AGResponseHandle<T> {
    private final T response;

    public AGResponseHandle(T response) {
        this.response = response;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(response);
    }
}
