/* Stand-in for the ads SDK: the real one would call ad servers; this one shows no ad and sends nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** loadAd tells the listener at once that the ad is loaded; show only logs. */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "loadAd " + adUnitId);
        adListener.onAdLoaded();
    }

    public void show() {
        Log.i(TAG, "show " + adUnitId);
    }
}
