package com.ralvatro.solitaire;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * The application object. It keeps the application context for the classes that have no
 * Activity of their own (Tableau, Cards, GameSetup, the data sources) and the analytics Tracker.
 */
public class SolitaireApp extends Application {

    public enum TrackerName {
	APP_TRACKER
    }

    private static Context context;
    private Tracker tracker;

    @Override
    public void onCreate() {
	super.onCreate();
	context = getApplicationContext();
    }

    public static Context getAppContext() {
	return context;
    }

    synchronized Tracker getTracker(TrackerName trackerId) {
	if (tracker == null) {
	    tracker = new Tracker();
	}
	return tracker;
    }
}
