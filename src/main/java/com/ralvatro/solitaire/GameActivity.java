/*
 * Runs one card game on a single screen. onCreate reads the animation speed preference and the
 * launch extras, measures the display to set the drag step, and installs a GameView. onTouchEvent
 * drives play: a press picks a card through GameView.tableau and GameView.cards, a drag moves it,
 * and a release drops it on a chosen spot or puts it back. Game state lives in static fields
 * shared with GameView, GameSetup and SolitaireMainActivity, and moves are recorded on moveStack
 * so undo can reverse them. exitGame and saveGame close the activity and report the outcome
 * through SolitaireMainActivity's static fields.
 */
package com.ralvatro.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.Toast;

import java.util.Stack;

public class GameActivity extends Activity {

    private final static String TAG = "GameActivity";
    /**
     * Result of the last moveactivecard on release; when false the card stays active and an error
     * is logged.
     */
    boolean move_ok = false;
    /**
     * Button bounds tested in onTouchEvent: x between buttonleft and buttonright with y between
     * buttonup and buttondown exits, while y between buttontop and buttonup calls shuffledeck.
     */
    public static int buttonleft = 0;
    public static int buttonright = 0;
    public static int buttonup = 0;
    public static int buttondown = 0;
    public static int buttontop = 0;
    public static int gamestate = 0;
    public static int gameart = 0;
    public static int player = 0;
    /**
     * Move counter: each placed card, each undo and each autoplay step adds 1, and shuffledeck
     * adds 3; it is saved as the "M" record and reported as last_score when the game has ended.
     */
    public static int yourturns = 0;
    public static int gameplayed = 0;
    public static boolean matchfinished = false;
    /**
     * Autoplay mode: 0 offers the robot dialog after each release, 1 means the robot plays and
     * touches are ignored except the exit button, and 2 means the offer was declined.
     */
    public static int autoplay = -1;
    public static boolean shuffling = false;
    static String profile_animation_speed = "slow";
    /**
     * Replaced by 5, 10 or 20 in onCreate when the speed preference is "slow", "medium" or "fast";
     * any other value keeps 3.
     */
    static int animation_factor = 3;
    static float speedfactor = 1;
    static int movepixels = 1;
    /**
     * When this is already false at exit, exitGame records the score as a win.
     */
    static boolean gamerun = true;
    static boolean onmove = true;
    static int density = 0;
    static float xdpi = 0;
    static float ydpi = 0;
    static int current_play_level;
    static String play_type;
    String play_level;
    static int fieldw = 0;
    static int screenW = 0;
    static int screenH = 0;
    public static int fullscreenH = 0;
    static GameView gameview;
    /**
     * Current pointer position with the title bar height removed; during autoplay it also holds
     * the animated card's position.
     */
    static int Xnew = 0;
    static int Ynew = 0;
    static int Xold = 0;
    static int Yold = 0;
    /**
     * Press and release points are passed to itistap to tell a tap from a drag.
     */
    static int Xdown = 0;
    static int Ydown = 0;
    static int Xup = 0;
    static int Yup = 0;
    static boolean tap = false;
    /**
     * Index of the card being carried, or -1 when none is held.
     */
    static int activeobject = -1;
    static int activeobject1 = -1;
    static int activeobject2 = -1;
    /**
     * Cards lifted together with activeobject, up to 13, with -1 in unused slots.
     */
    static int[] activeobjects = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    /**
     * Positions fetched from the tableau so a card dropped on no valid spot can be put back.
     */
    int[] removedi = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    int[] removedj = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    /**
     * Stays 0 until the first touch that picks a card.
     */
    static long startTime = 0;
    static long gameTime = 0;
    /**
     * Undo history; entries with the same movenumber belong to one user action and are undone
     * together.
     */
    public static Stack<AMove> moveStack = new Stack<AMove>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();

        Context context = getBaseContext();
        SharedPreferences sharedPref = context.getSharedPreferences(
                getString(R.string.preference_file),Context.MODE_PRIVATE);
        String defaultspeedValue = getResources().getString(R.string.profile_animation_speed_default);
        //if the key profile_animation_speed is not set then use the default value
        profile_animation_speed = sharedPref.getString(getString(R.string.profile_animation_speed),defaultspeedValue);

        // Example: a 1080-pixel-wide screen at "medium" gives speedfactor 1.35 and movepixels
        // (int)13.5 = 13.
        if (profile_animation_speed.equals("slow")) {animation_factor = 5;}
        if (profile_animation_speed.equals("medium")) {animation_factor = 10;}
        if (profile_animation_speed.equals("fast")) {animation_factor = 20;}

        play_type = intent.getStringExtra("PLAY_MESSAGE");
        play_level = intent.getStringExtra("LEVEL_MESSAGE");
        current_play_level = 1;
        startTime = 0;

        // Only "M" selects level 2, and any other level stays 1; the extra must be present because
        // equals is called on it.
        if (play_level.equals("M")) {current_play_level = 2;}

        super.onCreate(savedInstanceState);
        gameview = new GameView(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //Get full screen height.
        int heightPixels = metrics.heightPixels;

        int widthPixels = metrics.widthPixels;
        screenW = widthPixels;
        screenH = heightPixels;
        fullscreenH = heightPixels;
        density = metrics.densityDpi;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;

        // One tenth of the screen width.
        fieldw = screenW/10;
        speedfactor = (float) widthPixels / 800;
        movepixels = (int)(speedfactor * animation_factor);

        yourturns = 0;
        gameplayed = 0;
        onmove = true;
        gamestate = 1;
        matchfinished = false;
        gamerun = true;

        setContentView(gameview);

    }

    /**
     * Empties the undo history.
     */
    public static void initstack() {
        while (!moveStack.empty()) {
            moveStack.pop();
        }
    }

    /**
     * The sound and the shuffling flag are skipped while the robot plays; the tableau does the
     * reshuffle itself.
     */
    public static void shuffle_cards() {
        if (autoplay != 1) {
            GameSetup.sound_shuffle();
            shuffling = true;
        }

        GameView.tableau.shuffle_one();

    }

    /**
     * Hit test delegated to the tableau; callers treat -1 as no card.
     */
    public static int findactiveobject(int Xnew, int Ynew) {
        return GameView.tableau.findobject(Xnew, Ynew, GameView.cards);
    }

    /**
     * A reshuffle costs three turns.
     */
    public void shuffledeck() {

        shuffle_cards();
        yourturns += 3;

    }

    // Exit game; if the game has ended, record the players score.
    public void exitGame() {
        Log.i(TAG, ": exitgame  ");
        gameview.playSoundEffect(SoundEffectConstants.CLICK);
        // games_played 1 tells the main activity to count this game, whereas saveGame sets 0.
        SolitaireMainActivity.games_played = 1;
        SolitaireMainActivity.games_won = 0;

        // Only a game whose gamerun is already false counts as won, with yourturns as its score.
        if(!gamerun) {
            SolitaireMainActivity.last_score = yourturns;
            SolitaireMainActivity.games_won = 1;
        }

        gamerun = false;
        // The outcome reaches the caller through SolitaireMainActivity's static fields, not
        // through the intent.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);

        finish();
    }

    /**
     * Writes two records: "L" holding level 1 for profile "E" and 3 otherwise, then "M" holding
     * yourturns in its card field. saveGame calls clearSaved before this. The data source is
     * closed after each write.
     */
    public void savegamemoves() {

        SavedDataSource datasourcesaved = new SavedDataSource(SolitaireApp.getAppContext());
        datasourcesaved.open();

        String location = "L";
        int card;
        int pile;
        int level = 1;

        if (SolitaireMainActivity.profile_level.equals("E")) {
            level = 1;
        }
        else {
            level = 3;
        }
        Saved saved = datasourcesaved.createSaved(location, 0,0, level);
        datasourcesaved.close();

        datasourcesaved.open();
        location = "M";
        card = yourturns;
        pile = 0;
        saved = datasourcesaved.createSaved(location, 0,pile, card);
        Log.i(TAG, ": gamesaved moves  " + saved.location + saved.card);
        datasourcesaved.close();

    }

    // Save the game and exit.
    public void saveGame() {
        gameview.playSoundEffect(SoundEffectConstants.CLICK);
        CharSequence text = getString(R.string.message_save);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();

        // Set games played and won times to 0. Indicates game will be saved to database.
        SolitaireMainActivity.games_played = 0;
        SolitaireMainActivity.games_won = 0;

        // clearSaved runs before savegamemoves and before the tableau and cards write their own
        // state.
        SavedDataSource datasourcesaved = new SavedDataSource(SolitaireApp.getAppContext());
        datasourcesaved.open();
        datasourcesaved.clearSaved();
        datasourcesaved.close();

        savegamemoves();

        GameView.tableau.savegame();
        GameView.cards.savegame();

        gamerun = false;
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Asks the tableau for the next robot move; if one is found, that card becomes the only active
     * card and is lifted at its current position. Returns the card index, or -1 if there is none.
     */
    public static int findautoplayobject() {

        int j = GameView.tableau.findautoplayobject();
        Log.i(TAG, "findautoplayobject():" + j);
        if (j > -1 ){
            GameView.cards.setoneactivecard(j);
            activeobject = j;
            int[] xy = GameView.tableau.findcardposition(activeobject);
            Xnew = xy[0];
            Ynew = xy[1];
            GameView.cards.newcoords(Xnew, Ynew);
            GameView.tableau.removeactivecard(activeobject, GameView.cards);
        }
        return j;
    }

    /**
     * Advances the robot's card one step of movepixels from Xnew/Ynew toward the position of card
     * activeobject-1, clamping so it never overshoots. x only moves rightward, while y moves
     * either way. Example: with a step of 13, x 100 and target 120, one call gives 113 and the
     * next clamps 126 to 120.
     */
    public static void moveautoplayobject(int object) {

        int[] xy = GameView.tableau.findcardposition(activeobject);
        // The looked-up position is overwritten; the animated card's current position is kept in
        // Xnew/Ynew.
        xy[0] = Xnew;
        xy[1] = Ynew;
        int[] xy1 = GameView.tableau.findcardposition(activeobject-1);

        if (xy1[0] > xy[0]) {
            xy[0] += movepixels;
            if (xy[0] > xy1[0]) {
                xy[0] = xy1[0];
            }
        }
        if (xy1[1] > xy[1]) {
            xy[1] += movepixels;
            if (xy[1] > xy1[1]) {
                xy[1] = xy1[1];
            }
        }
        if (xy1[1] < xy[1]) {
            xy[1] -= movepixels;
            if (xy[1] < xy1[1]) {
                xy[1] = xy1[1];
            }
        }
        Xnew = xy[0];
        Ynew = xy[1];
        GameView.cards.newcoords(Xnew, Ynew);
        // On arrival the card is placed through freespot; if no spot is found, activeobject stays
        // set and the next call tries again.
        if ((xy1[0] == xy[0]) && (xy1[1] == xy[1])) {
            activeobjects[0] = activeobject;
            activeobjects[1] = -1;
            activeobjects[2] = -1;

            int j = GameView.tableau.freespot(Xnew, Ynew, GameView.cards, activeobject, activeobjects);
            if (j > -1) {
                GameSetup.sound_open();
                activeobjects = GameView.cards.getactivecards();
                GameView.cards.resetactivecard(activeobject);
                GameView.tableau.moveactivecard(activeobject, activeobjects, j, GameView.cards);
                yourturns += 1;
                activeobject = -1;
            }
        }
    }

    /**
     * Does nothing when the history is empty or the game is solved; otherwise it costs one turn.
     * It pops the latest move and picks the reverse action from its source and target letters.
     */
    public void undo() {

        if (!moveStack.empty()) {
            if (!GameView.tableau.issolved(GameView.cards)) {

                yourturns += 1;
                AMove amove = moveStack.pop();
                Log.i(TAG, "Undo Move :" + amove.movenumber + "-" + amove.card + "," + amove.source + "," + amove.target);

                int movenumber = -1;
                // A deck draw may have pushed up to three entries with one movenumber, so up to
                // two more matching entries are popped and undone, and the method returns early.
                if (amove.source.equals("D")) {
                    movenumber = amove.movenumber;
                    GameView.tableau.undo_decktowaste(GameView.cards);
                    activeobject = -1;
                    activeobjects[0] = -1;

                    for (int i = 1; i < 3; i = i + 1) {
                        if (!moveStack.empty()) {
                            amove = moveStack.peek();
                            Log.i(TAG, "Undo Move 2:" + amove.movenumber + "-" + amove.card + "," + amove.source + "," + amove.target);

                            if (movenumber == amove.movenumber) {
                                moveStack.pop();
                                GameView.tableau.undo_decktowaste(GameView.cards);
                                activeobject = -1;
                                activeobjects[i] = -1;
                            }
                        }
                    }
                    return;
                }
                if (amove.source.equals("W") && amove.target.equals("F")) {
                    GameView.tableau.undo_wastetofoundation(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;

                }
                if (amove.source.equals("W") && amove.target.equals("T")) {
                    GameView.tableau.undo_wastetotableau(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;

                }
                if (amove.source.equals("T") && amove.target.equals("F")) {
                    GameView.tableau.undo_tableautofoundation(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;

                }
                if (amove.source.equals("F") && amove.target.equals("T")) {
                    GameView.tableau.undo_foundationtotableau(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;
                }

                if (amove.source.equals("F") && amove.target.equals("F")) {
                    GameView.tableau.undo_foundationtofoundation(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;
                }

                // A tableau-to-tableau run may span up to 13 entries, so up to 12 more entries
                // with the same movenumber are undone here.
                if (amove.source.equals("T") && amove.target.equals("T")) {
                    GameView.tableau.undo_tableautotableau(GameView.cards, amove);
                    activeobject = -1;
                    activeobjects[0] = -1;

                    movenumber = amove.movenumber;

                    for (int i = 1; i < 13; i = i + 1) {
                        if (!moveStack.empty()) {
                            amove = moveStack.peek();
                            Log.i(TAG, "Undo Move i:" + amove.movenumber + "-" + amove.card + "," + amove.source + "," + amove.target);

                            if (movenumber == amove.movenumber) {
                                AMove amove1 = moveStack.pop();
                                GameView.tableau.undo_tableautotableau(GameView.cards, amove1);
                                activeobjects[i] = -1;
                            }
                        }
                    }

                }

            }
        }

    }

    // Autoplay is enabled. Found next autoplay move. Move object from old to new position.
    public static void autoplay() {

        if (autoplay == 1) {

            // A new robot target is sought only when no card is already in flight.
            if (activeobject == -1) {
                activeobject = findautoplayobject();
                Log.i(TAG, "autoplay() : activeobject" + activeobject + "," + activeobjects[0]);
            }

            if (activeobject > -1 ){
                moveautoplayobject(activeobject);
            }
            else {

                // No robot target was found, so the card at the deck position is moved at once,
                // without animation, to the spot freespot picks. If the deck position holds no
                // card, the waste is turned back into the deck and reshuffled silently.
                int[] xy = GameView.tableau.getdeckposition();
                Xnew = xy[0];
                Ynew = xy[1];

                activeobject = findactiveobject(Xnew, Ynew);

                if (activeobject > -1) {
                    GameView.cards.setactivecard(activeobject, GameView.tableau.tableaucards, GameView.tableau.deckcards, GameView.tableau.cards_level);
                    GameView.cards.newcoords(Xnew, Ynew);
                    activeobjects = GameView.cards.getactivecards();
                    GameView.tableau.removeactivecard(activeobject, GameView.cards);
                    int j = GameView.tableau.freespot(Xnew, Ynew, GameView.cards, activeobject, activeobjects);
                    activeobjects = GameView.cards.getactivecards();
                    GameView.cards.resetactivecard(activeobject);
                    GameView.tableau.moveactivecard(activeobject, activeobjects, j, GameView.cards);
                    yourturns += 1;
                    activeobject = -1;
                }
                else {
                    GameView.tableau.wastetodeck();
                    shuffle_cards();
                }

            }

        }

    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {

        // Touch y is measured from the screen top, so the height above the game view is subtracted
        // to get view coordinates.
        int titleheight = fullscreenH - GameView.bgrH;

        // Get action from MotionEvent.
        switch (event.getAction()) {

            default:
                break;

            case MotionEvent.ACTION_DOWN:
                // The previous position is kept so the robot branch below can restore it.
                Xold = Xnew;
                Yold = Ynew;
                Xnew = (int) event.getX();
                Ynew = (int) event.getY() - titleheight;
                Xdown = Xnew;
                Ydown = Ynew;

                // End game exit
                if (gamerun == false) {
                    // This test and the one for a running game are the same, so the exit button
                    // works either way; exitGame itself decides whether to score.
                    if (Xnew > buttonleft && Xnew < buttonright && Ynew > buttonup && Ynew < buttondown) {
                        exitGame();
                    }
                }

                // Interrupted game. Exit game, no scoring
                if (gamerun == true) {
                    if (Xnew > buttonleft && Xnew < buttonright && Ynew > buttonup && Ynew < buttondown) {
                        exitGame();
                    }
                }

                // If robot player is playing then disable all other touch interactions.
                if (autoplay == 1) {
                    // Restored so the touch does not overwrite the robot card's animated position.
                    Xnew = Xold;
                    Ynew = Yold;
                    break;
                }
                // Only warns; play continues with fewer than 52 cards.
                if (GameView.tableau.count_cards(0) < 52) {
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(this, "CARDS ARE MISSING", duration);
                    toast.show();

                }

                if (GameView.toSaveRect.contains(Xnew, Ynew)){
                    saveGame();
                }

                if (GameView.toUndoRect.contains(Xnew, Ynew)){
                    undo();
                }

                if (gamerun == false) {
                    // The strip between buttontop and buttonup reshuffles the deck.
                    if (Xnew > buttonleft && Xnew < buttonright && Ynew > buttontop && Ynew < buttonup) {
                        shuffledeck();
                    }
                }

                if (gamerun == true) {
                    if (Xnew > buttonleft && Xnew < buttonright && Ynew > buttontop && Ynew < buttonup) {
                        shuffledeck();
                    }
                }

                activeobject = findactiveobject(Xnew, Ynew);
                if (activeobject > -1) {
                    GameView.cards.setactivecard(activeobject, GameView.tableau.tableaucards, GameView.tableau.deckcards, GameView.tableau.cards_level);
                    GameView.cards.newcoords(Xnew, Ynew);
                    activeobjects = GameView.cards.getactivecards();
                    GameView.tableau.removeactivecard(activeobject, GameView.cards);

                }

                // The game timer starts on the first press that picks a card.
                if (startTime == 0) {
                    if (activeobject > -1) {
                        startTime = System.currentTimeMillis();
                    }
                }

                GameSetup.renderScreen = true;

                break;

            case MotionEvent.ACTION_MOVE:

                // Drags are ignored unless a card is held.
                if (activeobject > -1) {

                    // If robot player is playing then disable all other touch interactions.
                    if (autoplay == 1) {
                        break;
                    }

                    Xold = Xnew;
                    Yold = Ynew;
                    Xnew = (int) event.getX();
                    Ynew = (int) event.getY() - titleheight;

                    if (activeobject > -1) {
                        GameView.cards.newcoords(Xnew, Ynew);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                // If robot player is playing then disable all other touch interactions.
                if (autoplay == 1) {
                    break;
                }
                Xnew = (int) event.getX();
                Ynew = (int) event.getY() - titleheight;

                Xup = Xnew;
                Yup = Ynew;

                gameview.playSoundEffect(SoundEffectConstants.CLICK);
                // A tap lets the tableau choose a default destination, while a drag uses the spot
                // under the release point.
                tap = GameView.tableau.itistap(Xdown, Ydown, Xup, Yup);
                int j = -1;

                if (tap) {
                    j = GameView.tableau.defaultspot(Xnew, Ynew, GameView.cards, activeobject, activeobjects);
                } else {
                    j = GameView.tableau.freespot(Xnew, Ynew, GameView.cards, activeobject, activeobjects);
                }

                // Checked even when no card is held.
                boolean transferwastetodeck = GameView.tableau.istransferwastetodeck(activeobject, Xnew, Ynew);
                if (transferwastetodeck) {
                    GameView.tableau.wastetodeck();
                }

                if (activeobject > -1) {

                    if (j > -1) {
                        activeobjects = GameView.cards.getactivecards();
                        GameView.cards.resetactivecard(activeobject);
                        // If the move fails, activeobject stays set and only an error is logged.
                        move_ok = GameView.tableau.moveactivecard(activeobject, activeobjects, j, GameView.cards);
                        if (move_ok) {
                            yourturns += 1;
                            activeobject = -1;
                        }
                        else {
                            Log.e(TAG, "ACTION_UP, moveactivecard ERROR :" + activeobject + "," + activeobjects[0] + "," + j);
                        }
                    } else {
                        // No destination: the cards go back to the positions recorded when they
                        // were lifted.
                        activeobjects = GameView.cards.getactivecards();
                        removedi = GameView.tableau.gettremovedi();
                        removedj = GameView.tableau.gettremovedj();
                        GameView.cards.resetactivecard(activeobject);
                        GameView.tableau.returnactivecard(activeobject, activeobjects, removedi, removedj);
                        activeobject = -1;

                    }

                    // Runs after every release that held a card.
                    GameView.tableau.openlastcard(GameView.cards);

                }

                // The dialog is offered after each release while autoplay is 0; answering yes sets
                // 1 and no sets 2, so it stops appearing.
                if (autoplay == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.dialog_message).setTitle(R.string.dialog_title).setPositiveButton(R.string.dialog_yes,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            autoplay = 1;
                            Log.i(TAG, "DialogInterface.OnClickListener() PositiveButton:" + autoplay);
                        }
                    }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            autoplay = 2;
                            Log.i(TAG, "DialogInterface.OnClickListener() NegativeButton:" + autoplay);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }

                break;
        }

        // Every event is reported as handled.
        return true;
    }
}
