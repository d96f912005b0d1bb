/*
 * Runs the game's render loop on its own thread. GameView creates the thread in surfaceCreated,
 * sets it running and starts it, and in surfaceDestroyed stops it by clearing the running flag and
 * joining. Each pass paces itself to about 32 ms, then locks the view's canvas. It checks
 * GameView's static tableau for a solved or completed game, triggers autoplay through GameActivity
 * and asks the view to draw. The loop shares its flags and score fields with GameActivity's static
 * state, so it ends when either its own flag or GameActivity.gamerun is cleared.
 */
package com.ralvatro.solitaire;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Random;

class GameThread extends Thread {
    private static final String TAG = "GameThread";
    private SurfaceHolder surfaceHolder;
    private GameView gameView;
    /**
     * The UI thread writes this through setRunning and the loop reads it. It is volatile so the
     * loop sees the change without locking.
     */
    volatile boolean run = false;

    GameActivity MyActivity;

    long timeNow, timePrev = 0;
    long timePrevFrame = 0, timeDelta;

    public GameThread(SurfaceHolder surfaceHolder, GameView gameView) {
	this.surfaceHolder = surfaceHolder;
	this.gameView = gameView;
    }

    /**
     * @param run the run to set
     */
    public void setRunning(boolean run) {
	this.run = run;
    }

    /**
     * @return the surfaceHolder
     */
    public SurfaceHolder getSurfaceHolder() {
	return surfaceHolder;
    }


    /**
     * Delegates to the tableau's completion test. When it returns true, run records the time and
     * score and ends the game.
     */
    public boolean GameFinished() {
	boolean gameend = false;
	if (gameView.tableau.iscompleted()) {
	    gameend = true;
	}
	return gameend;
    }

    public boolean GameSolved() {
	boolean gamesolved = false;
	if (gameView.tableau.issolved(gameView.cards)) {
	    gamesolved = true;
	}
	return gamesolved;
    }

    public boolean checkfinished(int player) {
	boolean finished = false;

	return finished;
    }

    /**
     * Builds a new Random on every call and returns a value from 0 to numsum - 1. A numsum of zero
     * or less makes nextInt throw IllegalArgumentException.
     */
    public int randomnumber(int numsum) {
	Random r = new Random();
	return r.nextInt(numsum);
    }


    public void doautoplay() {
	GameActivity.autoplay();
    }

    @Override
    @SuppressLint("WrongCall")
    public void run() {

        final Context context = SolitaireApp.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.preference_file),
        Context.MODE_PRIVATE);
        String defaultspeedValue = context.getResources().getString(R.string.profile_animation_speed_default);

        // Reads the animation speed choice and falls back to the resource default when the
        // preference was never stored.
        String profile_animation_speed = sharedPref.getString(
        context.getResources().getString(R.string.profile_animation_speed),
        defaultspeedValue);
        int wait_interval = 0;
        if ( profile_animation_speed.equals("slow")) wait_interval = 0;
        if ( profile_animation_speed.equals("medium")) wait_interval = 0;
        if ( profile_animation_speed.equals("fast")) wait_interval = 0;

	Canvas c;
	try {
        Thread.sleep(2000);   // initial pause before the game loop starts
	    } catch (InterruptedException e) {
	}
	while (run && GameActivity.gamerun) {
	    c = null;
	    // Clears the shuffling flag as it is read, so the 2-second pause runs only on the first
	    // pass after a shuffle.
	    if ( GameActivity.shuffling ) {
		GameActivity.shuffling = false;
		try {
		    Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	    }

	    timeNow = System.currentTimeMillis();
	    timeDelta = timeNow - timePrevFrame;

	    // Caps the loop at one pass per 32 ms. If the last pass started 10 ms ago, the thread
	    // sleeps the remaining 22 ms.
	    if ( timeDelta < 32) {
		try {
		    sleep(32 - timeDelta);
		} catch (InterruptedException e) {
		}

	    }

	    timePrevFrame = System.currentTimeMillis();
	    
	    try {
		// Passing null locks the whole surface, so each frame redraws everything. lockCanvas can
		// return null when the surface isn't ready, which is why both the draw and the unlock
		// check c.
		c = surfaceHolder.lockCanvas(null);
		synchronized (surfaceHolder) {

		    if (GameSolved() && GameActivity.autoplay == -1) {
			GameActivity.autoplay = 0;
		    }

		    // Clearing gamerun makes the while condition fail after this pass, so the applause and
		    // the recorded time and score happen once per finished game.
		    if (GameFinished()) {
				GameSetup.applause();
			wait_interval = 0;
		
			GameActivity.gameTime = System.currentTimeMillis() - GameActivity.startTime;
		
			SolitaireMainActivity.last_score = GameActivity.yourturns;
		
			GameActivity.gamerun = false;
			
		    }

		    if (GameActivity.autoplay == 1) {
			doautoplay();
		    }


		    if (c != null) {
		        gameView.onDraw(c);
		    }


		    if ( wait_interval>0 ) {
		        try {
		            Thread.sleep(100);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
		        wait_interval =wait_interval - 100;
		    }
		}
	    } finally {
		// This sits in finally so the canvas is posted and released even if drawing throws.
		// Skipping it would leave the surface locked.
		if (c != null) {
		    surfaceHolder.unlockCanvasAndPost(c);
		}
	    }
	}
    }

    private Context getActivity() {
        return null;
    }
}
