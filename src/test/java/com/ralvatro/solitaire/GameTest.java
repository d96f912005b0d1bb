/*
 * Plays solitaire positions through simulated touches under Robolectric and checks where the cards
 * end up, the turn count and the clock. Each test opens the menu and starts a classic game with
 * Play, often replaces the deal with Play.lay, then taps or drags on the rectangles the Tableau
 * reports. The game state is read from static fields of GameActivity and GameView. After each test
 * the surface is destroyed so the game thread stops.
 */
package com.ralvatro.solitaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Shortcuts to the game's statics, set by start once the game activity exists.
     */
    Tableau t;
    Cards cards;
    GameActivity game;

    @After
    public void stopGame() {
        Play.stop();
    }

    /**
     * Must run before any tableau access, since GameView.tableau and cards belong to the newly
     * started game.
     */
    void start(SolitaireMainActivity menu) {
        game = Play.classic(menu);
        t = GameView.tableau;
        cards = GameView.cards;
    }

    @Test
    public void classicGame() {
        start(Play.menu());
        assertEquals(GameActivity.class, game.getClass());
        for (int i = 0; i < 7; i++) {
            // Column i holds i+1 cards: the last, at index i, is face up and the slot after it is
            // empty.
            assertEquals(1, cards.cards_face[t.tableaucards[i][i]]);
            assertEquals(-1, t.tableaucards[i][i + 1]);
        }
        // 24 is what remains of 52 after dealing 1+2+...+7 = 28 cards to the columns.
        assertEquals(24, t.count_cards(1));
        // a card keeps the 100:140 aspect
        assertEquals(1.4, (double) t.getTableau(0, 0).height() / t.getTableau(0, 0).width(), 0.05);
        assertEquals(0, GameActivity.startTime);

        // the heart nine fits on the spade ten: a tap sends it there
        Play.lay(new int[][] {{5, 48}, {0, 34}}, new int[0][]);
        // Column 0 is club six, spade ten; column 1 is club ace, heart nine. Moving the nine
        // uncovers the ace, which turns face up.
        Play.tap(game, t.getTableau(1, 1));
        assertEquals(34, t.tableaucards[0][2]);
        assertEquals(-1, t.tableaucards[1][1]);
        assertEquals(1, cards.cards_face[0]);
        assertEquals(1, GameActivity.yourturns);
        // the first touched card starts the clock
        assertNotEquals(0, GameActivity.startTime);

        int top = t.deckcards[0];
        Play.tap(game, t.getDeck());
        assertEquals(top, t.wastecards[0]);
        assertEquals(2, GameActivity.yourturns);

        // Undo puts the card back on the deck but still counts as a turn, taking the count from 2
        // to 3.
        Play.tap(game, GameView.toUndoRect);
        assertEquals(top, t.deckcards[0]);
        assertEquals(-1, t.wastecards[0]);
        assertEquals(3, GameActivity.yourturns);
    }

    @Test
    public void placingOnTableauAndFoundations() {
        start(Play.menu());
        // Column 0 holds the spade ten and column 1 is empty; foundation 0 is empty and foundation
        // 1 holds the diamond ace.
        Play.lay(new int[][] {{48}, {}}, new int[][] {{}, {13}});
        assertTrue(t.possibleontableau(0, 1, cards, 34));   // red nine on black ten
        assertFalse(t.possibleontableau(0, 1, cards, 47));  // black nine
        assertFalse(t.possibleontableau(0, 1, cards, 33));  // red eight
        assertFalse(t.possibleontableau(0, 2, cards, 34));  // not below an empty slot
        assertTrue(t.possibleontableau(1, 0, cards, 25));   // a king on an empty column
        assertFalse(t.possibleontableau(1, 0, cards, 24));  // a queen is not

        assertTrue(t.possibleonfoundation(0, cards, 26));   // an ace on an empty foundation
        assertFalse(t.possibleonfoundation(0, cards, 27));  // a two is not
        assertTrue(t.possibleonfoundation(1, cards, 14));   // the two of the ace's suit
        assertFalse(t.possibleonfoundation(1, cards, 27));  // another suit's two
        assertFalse(t.possibleonfoundation(1, cards, 15));  // a three

        // a run goes to no foundation, however it is let go there
        Play.lay(new int[][] {{0, 2, 14}}, new int[][] {{}, {13}});
        // Turning the club three face up makes club three and diamond two a face-up run under the
        // hidden ace.
        cards.cards_face[2] = 1;
        Play.drag(game, t.getTableau(0, 1), t.getFoundation(0));
        assertEquals(-1, t.foundationcards[0][0]);
        assertEquals(2, t.tableaucards[0][1]);
        assertEquals(14, t.tableaucards[0][2]);
    }

    @Test
    public void drawingRecyclingAndShufflingTheDeck() {
        SolitaireMainActivity menu = Play.menu();
        start(menu);
        int[][] nearlyDone = {{0, 1}};
        // Diamonds and hearts are complete and spades reach the ten, so the deck holds 14 cards in
        // id order: club three to king, then the spade jack, queen and king.
        int[][] piles = {Play.run(13, 25), Play.run(26, 38), Play.run(39, 48)};
        Play.lay(nearlyDone, piles);
        int[] deck = t.deckcards.clone();
        Play.tap(game, t.getDeck());
        assertEquals(deck[0], t.wastecards[0]);
        assertEquals(deck[1], t.deckcards[0]);
        Play.stop();

        menu.newGame(null);
        // The second game is medium, which draws three at once; the waste then lists the last card
        // drawn first.
        menu.setmedium(null);
        start(menu);
        Play.lay(nearlyDone, piles);
        Play.tap(game, t.getDeck());
        assertArrayEquals(new int[] {deck[2], deck[1], deck[0], -1}, Arrays.copyOf(t.wastecards, 4));
        assertEquals(deck[3], t.deckcards[0]);
        Play.tap(game, GameView.toUndoRect);
        assertArrayEquals(deck, t.deckcards);

        // Fourteen cards drawn three at a time: after the undo, five taps take 3, 3, 3, 3 and 2,
        // leaving the deck empty.
        for (int i = 0; i < 5; i++) {
            Play.tap(game, t.getDeck());
        }
        assertEquals(-1, t.deckcards[0]);
        Play.tap(game, t.getFoundation(2));   // the spade ten has no other place: it stays, and only there
        assertEquals(48, t.foundationcards[2][9]);
        assertEquals(-1, t.deckcards[0]);
        // Tapping the empty deck recycles the waste back in its original order.
        Play.tap(game, t.getDeck());
        assertArrayEquals(deck, t.deckcards);
        assertEquals(-1, t.wastecards[0]);
        assertEquals(7, GameActivity.yourturns);

        Play.tap(game, GameActivity.gameview.toRestartRect);
        // deck[13] is the spade king and deck[0] the club three, so the restart changes the deck
        // order.
        assertEquals(deck[13], t.deckcards[0]);
        assertEquals(deck[0], t.deckcards[1]);
        assertEquals(10, GameActivity.yourturns);
    }

    /** A move and its undo leave the cards where they were, and each counts a turn. */
    void undoes(Runnable move) {
        String before = Play.board();
        int turns = GameActivity.yourturns;
        move.run();
        assertNotEquals(before, Play.board());
        Play.tap(game, GameView.toUndoRect);
        assertEquals(before, Play.board());
        assertEquals(turns + 2, GameActivity.yourturns);
    }

    @Test
    public void undoingEachKindOfMove() {
        start(Play.menu());
        // The spade ace and the diamond ace and two are home; the deck starts with the club ace,
        // so the draws give the club ace and then the club two.
        Play.lay(new int[][] {{}, {6, 34, 46}, {7, 40}, {28}, {41}, {5, 48}}, new int[][] {{39}, {13, 14}});
        // The heart nine and spade eight form a face-up run on the hidden club seven.
        cards.cards_face[34] = 1;

        undoes(() -> Play.tap(game, t.getDeck()));                                 // deck to waste
        Play.tap(game, t.getDeck());
        undoes(() -> Play.tap(game, t.getWaste(0)));                               // waste to foundation
        Play.tap(game, t.getDeck());
        undoes(() -> Play.tap(game, t.getWaste(0)));                               // waste to tableau
        undoes(() -> Play.tap(game, t.getTableau(2, 1)));                          // tableau to foundation
        // The undo also turns the club eight, uncovered by the spade two's move, face down again.
        assertEquals(0, cards.cards_face[7]);
        undoes(() -> Play.drag(game, t.getFoundation(1), t.getTableau(4, 1)));     // foundation to tableau
        undoes(() -> Play.drag(game, t.getFoundation(0), t.getFoundation(2)));     // foundation to foundation
        undoes(() -> Play.drag(game, t.getTableau(1, 1), t.getTableau(5, 2)));     // a run, tableau to tableau
        assertEquals(0, cards.cards_face[6]);

        // a short drag is a tap, and the spade eight's default place is its own
        String before = Play.board();
        Rect spadeEight = t.getTableau(1, 2);
        Play.touch(game, MotionEvent.ACTION_DOWN, spadeEight.centerX(), spadeEight.centerY());
        Play.touch(game, MotionEvent.ACTION_UP, t.getTableau(2, 2).centerX(), spadeEight.centerY());
        Play.tap(game, GameView.toUndoRect);
        assertEquals(before, Play.board());
    }

    @Test
    public void robotContinuesOnlyStartedPiles() {
        start(Play.menu());
        // Hearts stand at the five, so the heart six in column 1 continues a started pile; the
        // club ace would open the empty pile and is not chosen.
        Play.lay(new int[][] {{0}, {31}}, new int[][] {Play.run(13, 25), {}, Play.run(26, 30)});
        assertEquals(31, t.findautoplayobject());
        Play.lay(new int[][] {{0}}, new int[][] {Play.run(13, 25), {}, Play.run(26, 30)});
        assertEquals(-1, t.findautoplayobject());
    }

    @Test
    public void autoplayIsOfferedAndTheRobotFinishesTheGame() throws Exception {
        start(Play.menu());
        // Only the club king, spade queen and spade king are left, all face up once card 51 is
        // turned.
        Play.lay(new int[][] {{12}, {51, 50}}, new int[][] {Play.run(0, 11), Play.run(13, 25), Play.run(26, 38), Play.run(39, 49)});
        cards.cards_face[51] = 1;
        Play.waitFor(() -> GameActivity.autoplay == 0);

        Play.touch(game, MotionEvent.ACTION_DOWN, 1, 1);
        Play.touch(game, MotionEvent.ACTION_UP, 1, 1);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, GameActivity.autoplay);

        Play.waitFor(() -> !GameActivity.gamerun);
        assertEquals(52, t.count_cards(3));
        // Three turns for the three remaining cards, and last_score takes the same value.
        assertEquals(3, GameActivity.yourturns);
        assertEquals(3, SolitaireMainActivity.last_score);
        assertTrue(GameSetup.mp.isPlaying());
    }
}
