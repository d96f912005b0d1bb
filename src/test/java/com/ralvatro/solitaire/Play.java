package com.ralvatro.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests, as a device does it: starting the activities, creating and
 * destroying the game's surface, touches, and the return to the menu. Cards are suit*13 + rank-1:
 * clubs 0, diamonds 13, hearts 26, spades 39.
 */
class Play {

    static SolitaireMainActivity menu() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(SolitaireMainActivity.class).setup().get();
    }

    /** New game, then Classic: the game activity with its surface created and a deal on it. */
    static GameActivity classic(SolitaireMainActivity menu) {
        menu.newGame(null);
        return runClassic(menu);
    }

    static GameActivity runClassic(SolitaireMainActivity menu) {
        menu.runClassic(null);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        GameActivity.gameview.surfaceCreated(GameActivity.gameview.getHolder());
        return game;
    }

    /** The surface goes away: the game thread stops. */
    static void stop() {
        GameActivity.gameview.surfaceDestroyed(GameActivity.gameview.getHolder());
    }

    /** The game (or any child) has finished: the menu gets its result. */
    static void back(SolitaireMainActivity menu, Intent child) {
        shadowOf(menu).receiveResult(child, Activity.RESULT_CANCELED, new Intent());
    }

    /** A game one tap from its end: the tap puts the last king home and the loop ends. */
    static GameActivity win(SolitaireMainActivity menu) throws InterruptedException {
        GameActivity game = classic(menu);
        lay(new int[][] {{51}}, new int[][] {run(0, 12), run(13, 25), run(26, 38), run(39, 50)});
        tap(game, GameView.tableau.getTableau(0, 0));
        waitFor(() -> !GameActivity.gamerun);
        return game;
    }

    /** The game's exit button, then the return to the menu. */
    static void exit(SolitaireMainActivity menu, GameActivity game) {
        touch(game, MotionEvent.ACTION_DOWN, (GameActivity.buttonleft + GameActivity.buttonright) / 2,
                (GameActivity.buttonup + GameActivity.buttondown) / 2);
        stop();
        back(menu, game.getIntent());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void touch(GameActivity game, int action, int x, int y) {
        int above = GameActivity.fullscreenH - GameView.bgrH;
        game.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y + above, 0));
    }

    static void tap(GameActivity game, Rect place) {
        touch(game, MotionEvent.ACTION_DOWN, place.centerX(), place.centerY());
        touch(game, MotionEvent.ACTION_UP, place.centerX(), place.centerY());
    }

    static void drag(GameActivity game, Rect from, Rect to) {
        touch(game, MotionEvent.ACTION_DOWN, from.centerX(), from.top + 2);
        touch(game, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(game, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
    }

    /**
     * Lays out a position: the columns' cards, the last of each face up, and the foundations'
     * piles; every other card goes to the deck in order. The undo history is emptied.
     */
    static void lay(int[][] columns, int[][] foundations) {
        Tableau tableau = GameView.tableau;
        Cards cards = GameView.cards;
        tableau.inittableaucards();
        tableau.initdeckcards();
        tableau.cleardeckcards();
        tableau.initfoundationcards();
        cards.cardfacesinit();
        boolean[] placed = new boolean[52];
        for (int i = 0; i < columns.length; i++) {
            for (int j = 0; j < columns[i].length; j++) {
                tableau.tableaucards[i][j] = columns[i][j];
                placed[columns[i][j]] = true;
            }
            if (columns[i].length > 0) {
                cards.cards_face[columns[i][columns[i].length - 1]] = 1;
            }
        }
        for (int i = 0; i < foundations.length; i++) {
            for (int j = 0; j < foundations[i].length; j++) {
                tableau.foundationcards[i][j] = foundations[i][j];
                cards.cards_face[foundations[i][j]] = 1;
                placed[foundations[i][j]] = true;
            }
        }
        int k = 0;
        for (int card = 0; card < 52; card++) {
            if (!placed[card]) {
                tableau.deckcards[k++] = card;
            }
        }
        GameActivity.initstack();
    }

    /** Where the cards lie: columns, deck, waste and foundations. */
    static String board() {
        Tableau t = GameView.tableau;
        return Arrays.deepToString(t.tableaucards) + Arrays.toString(t.deckcards)
                + Arrays.toString(t.wastecards) + Arrays.deepToString(t.foundationcards);
    }

    /** The cards from first to last of one suit's ids, e.g. run(39, 49) is spade ace to jack. */
    static int[] run(int first, int last) {
        int[] cards = new int[last - first + 1];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = first + i;
        }
        return cards;
    }
}
