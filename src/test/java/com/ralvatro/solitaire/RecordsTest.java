/*
 * Checks the persisted records end to end: a saved medium game restored once from a new menu, a
 * win reaching the scoreboard, played and won games summed in the statistics, and the ten-result
 * cap per level. Games are driven with Play, and the record screens are built from the intent the
 * menu last started.
 */
package com.ralvatro.solitaire;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved games, the scoreboard and the statistics. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    static String board() {
        // Face flags are added because a restored game must also bring back which cards are turned
        // up.
        return Play.board() + Arrays.toString(GameView.cards.cards_face);
    }

    @Test
    public void savedGameComesBackOnce() {
        SolitaireMainActivity menu = Play.menu();
        menu.newGame(null);
        menu.setmedium(null);
        GameActivity game = Play.runClassic(menu);
        Tableau t = GameView.tableau;
        Play.lay(new int[][] {{}, {6, 34, 46}, {7, 40}, {28}, {41}, {5, 48}}, new int[][] {{39}, {13, 14}});
        GameView.cards.cards_face[34] = 1;
        Play.tap(game, t.getDeck());
        Play.tap(game, t.getDeck());
        // Two draws and the spade two going home make three turns before saving.
        Play.tap(game, t.getTableau(2, 1));
        String saved = board();

        Play.tap(game, GameView.toSaveRect);
        assertTrue(game.isFinishing());
        Play.stop();
        Play.back(menu, game.getIntent());
        assertTrue(menu.findViewById(R.id.saved_game).isEnabled());
        menu.newGame(null);
        // Changing the level after saving checks that loading brings back the saved medium level.
        menu.seteasy(null);

        SolitaireMainActivity again = Play.menu();
        again.savedGame(null);
        assertTrue(((RadioButton) again.findViewById(R.id.medium)).isChecked());
        Play.runClassic(again);
        assertEquals(saved, board());
        assertEquals(3, GameActivity.yourturns);
        // A medium game draws three cards, hence 3.
        assertEquals(3, t.cards_level);
        // Loading consumes the save, so it comes back only once.
        assertFalse(again.isgamesaved());
        Play.stop();
    }

    String shown(SolitaireMainActivity menu, Class<? extends android.app.Activity> screen, int list) {
        return ((TextView) Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity())
                .setup().get().findViewById(list)).getText().toString();
    }

    @Test
    public void wonGameGoesToTheScoreboard() throws Exception {
        SolitaireMainActivity menu = Play.menu();
        Play.exit(menu, Play.win(menu));
        menu.executeScore(null);
        // No name was set, so the row shows Player; the game was won with one tap, so it took one
        // turn.
        assertTrue(shown(menu, ScoreBoardActivity.class, R.id.score_list).contains("Player: 1 turns"));
    }

    @Test
    public void playedAndWonGamesCountInTheStatistics() throws Exception {
        SolitaireMainActivity menu = Play.menu();
        Play.exit(menu, Play.classic(menu));
        Play.exit(menu, Play.win(menu));
        menu.executeStats(null);
        // Leaving an unfinished game and then a won one gives two played and one won at easy.
        assertTrue(shown(menu, StatsActivity.class, R.id.stats_list).contains("Player, E: 2, 1"));
    }

    @Test
    public void eleventhResultDropsTheLevelsWorst() {
        SolitaireMainActivity menu = Play.menu();
        ResultsDataSource results = new ResultsDataSource(menu);
        results.open();
        for (int turns = 100; turns < 110; turns++) {
            results.createResult("Bob", "E", turns);
        }
        results.createResult("Bob", "M", 200);

        // Returning from help is enough for the menu to record last_score at the default easy
        // level.
        SolitaireMainActivity.last_score = 50;
        menu.executeHelp(null);
        Play.back(menu, shadowOf(menu).getNextStartedActivity());

        List<Result> easy = results.getResults("E");
        assertEquals(10, easy.size());
        assertEquals(50, easy.get(0).points);
        // The eleventh easy row pushes out 109, the highest turn count, leaving 50 to 108; the
        // medium row is untouched.
        assertEquals(108, easy.get(9).points);
        assertEquals(1, results.getResults("M").size());
        results.close();
    }
}
