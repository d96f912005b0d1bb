/*
 * Static helpers for sound effects and for the starting card set. Each sound method rereads the
 * sound preference and acts only when it equals "on". The playing methods release any earlier
 * MediaPlayer before creating and starting a new one, so mp holds at most one clip. cardsinit
 * builds the 54-slot card index array for a board size, and renderScreen is a redraw flag set by
 * GameActivity after touches.
 */
package com.ralvatro.solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class GameSetup {
    private final static String TAG = "GameSetup";

    static int position1x = 0;
    static int position2x = 0;
    static int position3x = 0;
    static int position4x = 0;
    static int positiony = 0;
    static float positionrightx = -0.5f;
    static float positionleftx = 0.1f;
    static float shelfheigt = 1.20f;

    static int object_selected = -1;
    static int active_object = -2;

    /**
     * GameActivity sets this to true after handling a press.
     */
    static boolean renderScreen = true;

    /**
     * stopPlaying releases the player only when mp is non-null and mediaplayer_init is true.
     */
    public static MediaPlayer mp = null;
    static String sound_on = "on";
    static String profile_soundon;
    static String profile_introon = "on";
    static boolean mediaplayer_init = false;

    static boolean showPut = true;

    /**
     * Empty; every member is static.
     */
    public GameSetup(int i){

    }


    public static void applause() {

        SharedPreferences sharedPref = SolitaireApp.getAppContext().getSharedPreferences(SolitaireApp.getAppContext().getResources().getString(R.string.preference_file),Context.MODE_PRIVATE);

        String defaultsoundonValue = SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon_default);
        profile_soundon = sharedPref.getString(SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon),defaultsoundonValue);

        if (profile_soundon.equals(sound_on)) {
            stopPlaying();
            mp = MediaPlayer.create(SolitaireApp.getAppContext(), R.raw.applause);
            mediaplayer_init = true;
            mp.start();
        }

    }

    /**
     * Stops the current clip, but only when the sound preference is "on".
     */
    public static void sound_off() {
        SharedPreferences sharedPref;
        String defaultsoundonValue;

        sharedPref = SolitaireApp.getAppContext().getSharedPreferences(SolitaireApp.getAppContext().getResources().getString(R.string.preference_file),Context.MODE_PRIVATE);

        defaultsoundonValue = SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon_default);
        profile_soundon = sharedPref.getString(SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon),defaultsoundonValue);

        if (profile_soundon.equals(sound_on)) {
            stopPlaying();
        }
    }

    /**
     * Resets and releases the player, then clears both fields, so repeated calls do nothing.
     */
    private static void stopPlaying() {
        if (mp != null && mediaplayer_init) {
            mp.reset();
            mp.release();
            mp = null;
            mediaplayer_init = false;
        }
    }

    /**
     * Returns true only when the stored or default sound preference equals "on".
     */
    public static boolean soundon() {
        boolean intro;
        SharedPreferences sharedPref;
        String defaultsoundonValue;

        sharedPref = SolitaireApp.getAppContext().getSharedPreferences( SolitaireApp.getAppContext().getResources().getString(R.string.preference_file),Context.MODE_PRIVATE);
        defaultsoundonValue = SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon_default);
        profile_soundon = sharedPref.getString(SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon),defaultsoundonValue);

        intro = false;
        if (profile_soundon.equals(sound_on)) {
            intro = true;
        }
        return intro;
    }

    public static void sound_shuffle() {
        SharedPreferences sharedPref;
        String defaultsoundonValue;

        sharedPref = SolitaireApp.getAppContext().getSharedPreferences(SolitaireApp.getAppContext().getResources().getString(R.string.preference_file),Context.MODE_PRIVATE);
        defaultsoundonValue = SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon_default);
        profile_soundon = sharedPref.getString(SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon),defaultsoundonValue);

        if (profile_soundon.equals(sound_on)) {
            stopPlaying();
            mp = MediaPlayer.create(SolitaireApp.getAppContext(), R.raw.shufflingcards);
            mediaplayer_init = true;
            mp.start();
        }
    }

    public static void sound_open() {
        SharedPreferences sharedPref;
        String defaultsoundonValue;

        sharedPref = SolitaireApp.getAppContext().getSharedPreferences(SolitaireApp.getAppContext().getResources().getString(R.string.preference_file),Context.MODE_PRIVATE);
        defaultsoundonValue = SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon_default);
        profile_soundon = sharedPref.getString(SolitaireApp.getAppContext().getResources().getString(R.string.profile_soundon),defaultsoundonValue);

        if (profile_soundon.equals(sound_on)) {
            stopPlaying();
            mp = MediaPlayer.create(SolitaireApp.getAppContext(), R.raw.open);
            mediaplayer_init = true;
            mp.start();
        }
    }

    /**
     * Fills 54 slots with card indices, with -1 for empty slots, in four blocks offset by 13. Size
     * 1 takes indices 8 to 12 of each block (20 cards, for example i=0 gives 8, 21, 34 and 47 in
     * slots 0, 5, 10 and 15). Size 2 takes 5 to 12 of each block (32 cards), and size 3 fills
     * every slot 0 to 53. Any other size returns all -1.
     */
    public static int[] cardsinit(int current_play_level) {

        int[] cards = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
                -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};

        int board_size = current_play_level;
        for (int i = 0; i < 54; i++) {cards[i] = -1;}

        if (board_size == 1) {
            for (int i = 0; i < 5; i++) {
                cards[i] = i + 8;
                cards[i+5] = i + 8 + 13;
                cards[i+10] = i + 8 + 26;
                cards[i+15] = i + 8 + 39;
            }
        }

        if (board_size == 2) {

            for (int i = 0; i < 8; i++) {
                cards[i] = i + 5;
                cards[i + 8] = i + 5 + 13;
                cards[i + 16] = i + 5 + 26;
                cards[i + 24] = i + 5 + 39;

            }

        }

        if (board_size == 3) {
            for (int i = 0; i < 13; i++) {
                cards[i] = i;
                cards[i+13] = i + 13;
                cards[i+26] = i + 26;
                cards[i+39] = i + 39;
            }
            cards[52] = 52;
            cards[53] = 53;

            return cards;
        }

        return cards;

    }

}
