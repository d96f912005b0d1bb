/*
 * Checks the start menu under Robolectric: the first-run policy dialog, settings that persist in
 * shared preferences across menu instances, the help screen, and the variant that syncs settings
 * and submits scores through the Amazon game services. Activities are built with Play.menu or from
 * the intent the menu last started.
 */
package com.ralvatro.solitaire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.whispersync.GameDataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void menuStartsAndShowsThePolicyOnce() {
        SolitaireMainActivity menu = Play.menu();
        assertTrue(menu.findViewById(R.id.new_game).isEnabled());
        // With no saved game, the saved-game button starts disabled.
        assertFalse(menu.findViewById(R.id.saved_game).isEnabled());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        policy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the click's queued work before the dialog record is reset.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();
        Play.menu();
        // Nothing shown by the second menu means the policy appears only on the first start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsAreKeptAndShownAgain() {
        SolitaireMainActivity menu = Play.menu();
        menu.newGame(null);
        menu.findViewById(R.id.medium).performClick();
        menu.findViewById(R.id.speedfast).performClick();
        menu.findViewById(R.id.checkbox_sound).performClick();
        ((EditText) menu.findViewById(R.id.edit_message)).setText("Ann");

        // The clicks are stored right away, without leaving the menu, since the file is read
        // straight after.
        SharedPreferences profile = menu.getSharedPreferences(menu.getString(R.string.preference_file), 0);
        assertEquals("M", profile.getString(menu.getString(R.string.profile_level), null));
        assertEquals("fast", profile.getString(menu.getString(R.string.profile_animation_speed), null));
        assertEquals("off", profile.getString(menu.getString(R.string.profile_soundon), null));
        assertEquals("Ann", profile.getString(menu.getString(R.string.profile_username), null));
        // Sound off mutes the system stream.
        assertTrue(menu.getSystemService(AudioManager.class).isStreamMute(AudioManager.STREAM_SYSTEM));

        // A fresh menu instance reads the same preference file and shows the stored choices again.
        SolitaireMainActivity again = Play.menu();
        again.newGame(null);
        assertTrue(((RadioButton) again.findViewById(R.id.medium)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.easy)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.speedfast)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.speedmedium)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_sound)).isChecked());
        assertEquals("Ann", ((EditText) again.findViewById(R.id.edit_message)).getText().toString());
    }

    @Test
    public void helpShowsTheInstructionsAndItsButtonReturns() {
        SolitaireMainActivity menu = Play.menu();
        menu.executeHelp(null);
        // The help activity is built from the intent executeHelp started.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView text = help.findViewById(R.id.HelpView);
        assertEquals(help.getString(R.string.navodila), text.getText().toString());
        ((ViewGroup) text.getParent().getParent()).getChildAt(1).performClick();
        // The help's button is reached as the second child of the text view's grandparent, so the
        // click depends on the layout's nesting; it must finish the activity.
        assertTrue(help.isFinishing());
    }

    @Test
    public void gameServiceVariantSyncsSettingsAndSubmitsTheScore() throws Exception {
        // Variant 1 uses the game services. The static value is put back in finally, so later
        // tests run variant 2 even when an assertion fails.
        SolitaireMainActivity.program_version = 1;
        try {
            SolitaireMainActivity menu = Play.menu();
            Play.exit(menu, Play.win(menu));
            GameDataMap synced = AmazonGamesClient.getWhispersyncClient().getGameData();
            // The synced values are the unchanged settings: easy, sound on, medium speed.
            assertEquals("E", synced.getLatestString("profilesize").getValue());
            assertEquals("on", synced.getLatestString("profilesound").getValue());
            assertEquals("medium", synced.getLatestString("profilespeed").getValue());

            menu.executeScore(null);
            // A one-tap win counts one turn, so the leaderboard call logs a single score of 1.
            assertTrue(ShadowLog.getLogsForTag("LeaderboardsClient").stream()
                    .anyMatch(line -> line.msg.equals("solitaire1: [1]")));
        } finally {
            SolitaireMainActivity.program_version = 2;
        }
    }
}
