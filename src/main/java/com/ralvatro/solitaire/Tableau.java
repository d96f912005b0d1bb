/*
 * Holds the whole solitaire board as int card codes (0 to 51, with -1 for an empty slot) in a
 * deck, a waste pile, seven 20-deep tableau columns and four 13-slot foundation columns. It also
 * holds the screen rectangles used to find which card or area a touch point hits. removeactivecard
 * lifts the held cards off the board and records where each came from in shared markers
 * (tremovedi/j, removeddeck, removedwaste, removedfi/fj, source, sourcex, sourcey, face).
 * moveactivecard and addtofoundation read those markers to build AMove records on
 * GameActivity.moveStack, and returnactivecard uses them to put the cards back, so
 * removeactivecard has to run first. setTableau must lay out the rectangles before any hit-test,
 * since they start zero-sized; the undo_ methods reverse single AMove records, and
 * savegame/getsavedgame store and reload the board through the gamesaved table.
 */
package com.ralvatro.solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

/**
 * Card codes: card%13 is the rank 0..12 and card/13 the suit group 0..3, with groups 1 and 2
 * treated as red by cardmatch. Within one group consecutive codes are consecutive ranks, which
 * possibleonfoundation and findautoplayobject rely on.
 */
public class Tableau {

    //Log tag.
    private static final String TAG = "Tableau";

    /**
     * Screen slot for column i, row j, placed by setTableau; higher rows sit lower on screen, each
     * overlapping the one above by all but Yoffset.
     */
    Rect[][] tableau = new Rect[7][20];
    Rect[] wasteRect = new Rect[3];
    Rect[] foundationRect = new Rect[4];
    /**
     * Card code at column i, row j, or -1; the methods treat a filled row followed by an empty one
     * as the exposed card of that column.
     */
    int[][] tableaucards = new int[7][20];
    /**
     * Index 0 is the deck top: findobject and removeactivecard read deckcards[0], and the
     * moveindeck methods shift the rest toward or away from it.
     */
    int[] deckcards = new int [52];
    /**
     * Index 0 is the waste top; addtowaste pushes new cards in at 0 and moves the older ones down.
     */
    int[] wastecards = new int [52];
    /**
     * Foundation column i fills from slot 0 upward and possibleonfoundation only allows rank j
     * into slot j, so a card's slot index equals its rank.
     */
    int[][] foundationcards = new int[4][13];

    /**
     * Origin of each lifted card in the order removeactivecard found it: "T", "W" or "F", its
     * column and row (0,0 for the waste) and the face value to restore on the card above it;
     * moveactivecard and addtofoundation copy these into AMove records.
     */
    String [] source = {"","","","","","","","","","","","",""};
    int      [] sourcex = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    int      [] sourcey = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
    int      [] face = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};

    /**
     * 1 or 3, from the saved profile level ("M" gives 3); above 1, removeactivecard may pop up to
     * three cards from the deck top.
     */
    int cards_level = 1;

    /**
     * Copies of the setTableau arguments; itistap uses the card size as its tap tolerance.
     */
    int local_Xpos = 0;
    int local_Xsize = 0;
    int local_Ysize = 0;
    int local_bgrH = 0;
    int local_bgrW = 0;
    int local_Yoffset =0;

    Rect deckRect;
    /**
     * Column (tremovedi) and row (tremovedj) of each tableau card lifted by removeactivecard, -1
     * when unused; tremovedi[0] == -1 is the test for nothing lifted from the tableau.
     */
    int [] tremovedi = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1}; // can be removed from 13 cards;
    int [] tremovedj = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1}; // can be removed from 13 cards;
    /**
     * Foundation slot the lifted card came from; returntofoundation writes the card back there.
     */
    int removedfi = -1;
    int removedfj = -1;
    /**
     * Set to 0 when removeactivecard pops the deck top; possibleonwaste allows a drop on the
     * deck/waste area only then.
     */
    int removeddeck = -1; // default = -1
    /**
     * Set to 0 when the waste top was lifted, so returnactivecard pushes it back.
     */
    int removedwaste = -1;
    /**
     * Scratch results written by findsourcecard and findcardposition.
     */
    int sourcei = -1;
    int sourcej = -1;



    /**
     * Starts with every slot empty and the deck holding codes 0..51 in order; the rectangles are
     * allocated here but stay zero-sized until setTableau places them.
     */
    public Tableau(){

        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                tableau[i][j]=new Rect();
                tableaucards[i][j] = -1;
            }
        }

        for(int i=0;i<52;i++){
            deckcards[i] = i;
            wastecards[i] = -1;
        }

        deckRect =new Rect();

        for(int i=0; i<3; i++){
            wasteRect[i] =new Rect();
        }

        for(int i=0; i<4; i++){
            for(int j=0; j<13; j++){
                foundationcards[i][j] =  -1;
            }
        }

        for(int i=0; i<4; i++){
            foundationRect[i] =new Rect();
        }

        for(int i=0; i<13; i++){
            tremovedi[i] = -1;
            tremovedj[i] = -1;
        }

        // Reads the level from the app's private preferences file, falling back to the default
        // string resource when no value is stored; any value other than "M" gives level 1.
        Context context = SolitaireApp.getAppContext();
        /** Load some meaningful default values from configuration */
        SharedPreferences sharedPref =  context.getSharedPreferences(
                context.getString(R.string.preference_file), Context.MODE_PRIVATE);

        String defaultlevelValue = context.getResources().getString(R.string.profile_level_default);
        String profile_level = sharedPref.getString(
                                                    context.getResources().getString(R.string.profile_level),
                                                    defaultlevelValue);

        cards_level = 1;
        if (profile_level.equals("M")) cards_level = 3;
    }

    /**
     * Lays out every rectangle from the screen size. Columns are bgrW/10 apart: with bgrW=1000,
     * Xpos=120 and Xsize=90, column 3 spans x 420..510. Row j ends at bgrH-(15-j)*Yoffset, so row
     * 15 touches the bottom edge and rows 16..19 lie below it; with bgrH=1800, Yoffset=40 and
     * Ysize=150, row 0 spans y 1050..1200. The deck sits one grid step left of column 0 at the
     * bottom, the three waste rects stack above it one Yoffset apart, and the foundations stack
     * from the top at grid position 7.
     */
    public void setTableau(int Xpos, int Xsize, int Ysize, int bgrW, int bgrH, int Yoffset){

        local_Xpos = Xpos;
        local_Xsize = Xsize;
        local_Ysize = Ysize;
        local_bgrH = bgrH;
        local_Yoffset = Yoffset;
        local_bgrW = bgrW;

        int gridsize = bgrW/10;
        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                tableau[i][j].set(Xpos + i*gridsize , bgrH-Ysize-(15-j)*Yoffset, Xpos + i*gridsize + Xsize,bgrH-(15-j)*Yoffset);
            }
        }
        deckRect.set(Xpos-gridsize, bgrH-Ysize, Xpos-gridsize+Xsize, bgrH );
        for(int i=0; i<3; i++){
            wasteRect[i].set(Xpos-gridsize, bgrH-Ysize*2-i*Yoffset, Xpos-gridsize+Xsize, bgrH-Ysize-i*Yoffset);
        }

        for(int i=0; i<4; i++){
            foundationRect[i].set(Xpos + 7*gridsize, 0+i*Ysize, Xpos + 7*gridsize + Xsize, 0+(i+1)*Ysize);
        }


    }

    /**
     * Re-reads the level preference so a changed setting takes effect; only cards_level changes,
     * the board arrays are untouched.
     */
    public void inittableau(){
        Context context = SolitaireApp.getAppContext();
        /** Load some meaningful default values from configuration */
        SharedPreferences sharedPref =  context.getSharedPreferences(
                context.getString(R.string.preference_file), Context.MODE_PRIVATE);

        String defaultlevelValue = context.getResources().getString(R.string.profile_level_default);
        String profile_level = sharedPref.getString(
                context.getResources().getString(R.string.profile_level),
                defaultlevelValue);

        cards_level = 1;
        if (profile_level.equals("M")) cards_level = 3;

    }

    /**
     * Resets the deck to the ordered codes 0..51 and empties the waste; tableau and foundation are
     * left as they are.
     */
    public void initdeckcards(){
        for(int i=0;i<52;i++){
            deckcards[i] = i;
            wastecards[i] = -1;
        }
    }

    /**
     * Empties the deck only; the waste keeps its cards.
     */
    public void cleardeckcards(){
        for(int i=0;i<52;i++){
            deckcards[i] = -1;
        }
    }

    public void initfoundationcards(){
        for(int i=0; i<4; i++){
            for(int j=0; j<13; j++){
                foundationcards[i][j] =  -1;
            }
        }
    }
    public void inittableaucards(){
        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                tableaucards[i][j] = -1;
            }
        }
    }

    /**
     * Each fillsaved method writes one saved row into its array: line is the index (the column for
     * tableau and foundation) and position the row, which deck and waste rows ignore. There is no
     * bounds check, so rows must follow savegame's layout.
     */
    public void fillsaveddeck(Saved savedresult){
        deckcards[savedresult.line] = savedresult.card;
    }
    public void fillsavedwaste(Saved savedresult){
        wastecards[savedresult.line] = savedresult.card;
    }
    public void fillsavedtableau(Saved savedresult){
        tableaucards[savedresult.line][savedresult.position] = savedresult.card;
    }
    public void fillsavedfoundation(Saved savedresult){
        foundationcards[savedresult.line][savedresult.position] = savedresult.card;
    }

    /**
     * Writes one row per card with location code D, W, T or F; deck and waste rows store the array
     * index as line and 0 as position, tableau and foundation rows store column and row. Empty
     * slots (-1) are skipped, and the data source is opened and closed around each of the four
     * sections.
     */
    public void savegame(){
        SavedDataSource saveddatasource = new SavedDataSource(SolitaireApp.getAppContext());

        saveddatasource.open();
        int position = 0;

        String location = "D";
        for(int i=0;i<52;i++){
            if(deckcards[i] > -1){
                saveddatasource.createSaved(location,
                        i,
                        position,
                        deckcards[i]);
            }
        }
        saveddatasource.close();
        saveddatasource.open();
        location = "W";
        for(int i=0;i<52;i++){
            if(wastecards[i] > -1){
                saveddatasource.createSaved(location,
                        i,
                        position,
                        wastecards[i]);
            }
        }
        saveddatasource.close();
        //-----------------------------------
        location = "T";
        saveddatasource.open();
        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                if(tableaucards[i][j] > -1){
                    saveddatasource.createSaved(location,
                                                i,
                                                j,
                                                tableaucards[i][j]);
                }

            }
        }
        saveddatasource.close();
        //-----------------------------------
        saveddatasource.open();
        location = "F";
        for(int i=0; i<4; i++){
            for(int j=0; j<13; j++){
                if(foundationcards[i][j] > -1){
                    saveddatasource.createSaved(location,
                            i,
                            j,
                            foundationcards[i][j]);
                }
            }
        }
        saveddatasource.close();
    }

    /**
     * Reads every row of the gamesaved table in _id order and routes it by location code to the
     * matching fillsaved method; rows with any other code are ignored. Only slots named by a row
     * are written, so any other slot keeps its current value and the arrays need clearing
     * beforehand to avoid leftovers.
     */
    public void getsavedgame(){
        MySQLiteHelper dbHelper = new MySQLiteHelper(SolitaireApp.getAppContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String[] myColumns = { "_id", "location",
                                "line", "position",
                                "card"};
        String mySortOrder = "_ID ASC";
        Cursor cursor = database.query("gamesaved", myColumns, null, null, null, null, mySortOrder);
        // On an empty table moveToFirst finds no row, isAfterLast is then true and nothing is
        // loaded.
        cursor.moveToFirst();
        Saved savedresult = null;
        while (!cursor.isAfterLast()) {
            savedresult = SavedDataSource.cursorToSaved(cursor);

            if (savedresult.location.equals("D")) {
                fillsaveddeck(savedresult);
            }
            if (savedresult.location.equals("W")) {
                fillsavedwaste(savedresult);
            }
            if (savedresult.location.equals("T")) {
                fillsavedtableau(savedresult);
            }
            if (savedresult.location.equals("F")) {
                fillsavedfoundation(savedresult);
            }
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

    }

    public void filltableaucard(int i, int j, int k){
        tableaucards[i][j] = k;
    }

    public int gettableaucard(int i, int j){
        return tableaucards[i][j];
    }

    /**
     * Returns a copy rather than the field, so the values handed back to returnactivecard stay
     * intact while it resets tremovedi entry by entry.
     */
    public int[] gettremovedi(){
        int [] local_removed = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        for(int i=0; i<13; i++) {
            local_removed[i] = tremovedi[i];
        }
        return local_removed;
    }

    public int[] gettremovedj(){
        int [] local_removed = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        for(int i=0; i<13; i++){
            local_removed[i] = tremovedj[i];
        }
        return local_removed;
    }

    public Rect getTableau(int i, int j){
        return tableau[i][j];
    }

    public Rect getDeck(){
        return deckRect;
    }

    public Rect getWaste(int i){
        return wasteRect[i];
    }

    public Rect getFoundation(int i){
        return foundationRect[i];
    }


    /**
     * Deals deckcards[24..51] into the triangle: column i gets i+1 cards in rows 0..i (1+2+...+7 =
     * 28 cards), column 0 taking deckcards[24] and column 6 taking deckcards[45..51]. Only row i,
     * the last card of each column, is turned face up. The dealt slots are then cleared, leaving
     * 24 cards in deckcards[0..23].
     */
    public void decktotableau(Cards cards){

        int k=24;
        for(int i=0; i<7;i++){
            for(int j=0; j<=i;j++){
                tableaucards[i][j] = deckcards[k];
                if(i==j && deckcards[k]>-1)
                    cards.cards_face[deckcards[k]] = 1;
                k++;
            }
        }
        for(int i=24;i<52;i++){
            deckcards[i] = -1;
        }

    }

    /**
     * Moves every waste card onto the deck top, starting at waste index 0, so the order flips: a
     * waste of [A,B,C] with A on top leaves C on top of the deck, then B, then A above the older
     * deck cards.
     */
    public void wastetodeck(){
        for (int i=0;i<52;i++){
            if (wastecards[i] > -1){
                moveindeckdown();
                deckcards[0] = wastecards[i];
                wastecards[i] = -1;

            }
        }
    }

    /**
     * Reverses one deck-to-waste step: the waste top goes back onto the deck top, the waste shifts
     * up, and the new top three waste cards are shown face up. Does nothing when the waste is
     * empty.
     */
    public void undo_decktowaste(Cards cards){
        if (wastecards[0] > -1){
            moveindeckdown();
            deckcards[0] = wastecards[0];
            wastecards[0] = -1;
            moveinwasteup();
            if (wastecards[0] > -1)
                cards.cards_face[wastecards[0]] = 1;
            if (wastecards[1] > -1)
                cards.cards_face[wastecards[1]] = 1;
            if (wastecards[2] > -1)
                cards.cards_face[wastecards[2]] = 1;
        }
    }

    /**
     * Pushes the card back onto the waste top and clears the foundation slot the AMove recorded as
     * its target.
     */
    public void undo_wastetofoundation(Cards cards, AMove move){
        moveinwastedown();
        wastecards[0] = move.card;
        foundationcards[move.targetx][move.targety] = -1;
    }

    /**
     * Same as the foundation case, but clears the tableau slot the card had been dropped on.
     */
    public void undo_wastetotableau(Cards cards, AMove move){
        moveinwastedown();
        wastecards[0] = move.card;
        tableaucards[move.targetx][move.targety] = -1;
    }

    /**
     * Puts the card back at its recorded column and row, clears the foundation slot, and resets
     * the card above it (row sourcey-1) to the face value saved when it was lifted, so a card
     * turned up after the move regains its earlier face. At row 0 there is no card above to reset.
     */
    public void undo_tableautofoundation(Cards cards, AMove move){
        tableaucards[move.sourcex][move.sourcey] = move.card;
        foundationcards[move.targetx][move.targety] = -1;
        int previous_card = -1;
        int i = move.sourcey - 1;
        if (i > -1)
            previous_card = tableaucards[move.sourcex][i];
        if (previous_card > -1)
            cards.cards_face[previous_card] = move.face;
    }

    /**
     * Restores the card to its foundation slot and clears the tableau target; no face value is
     * restored.
     */
    public void undo_foundationtotableau(Cards cards, AMove move){
        foundationcards[move.sourcex][move.sourcey] = move.card;
        tableaucards[move.targetx][move.targety] = -1;
    }


    /**
     * The target is cleared before the source is written, so when both name the same slot the card
     * stays there.
     */
    public void undo_foundationtofoundation(Cards cards, AMove move){
        foundationcards[move.targetx][move.targety] = -1;
        foundationcards[move.sourcex][move.sourcey] = move.card;
    }

    /**
     * Clears the target slot, puts the card back (a card let go on its own place has the same
     * slot for both) and restores the face of the card that was above it.
     */
    public void undo_tableautotableau(Cards cards, AMove move){
        tableaucards[move.targetx][move.targety] = -1;
        tableaucards[move.sourcex][move.sourcey] = move.card;
        int previous_card = -1;
        int i = move.sourcey - 1;
        if (i > -1)
            previous_card = tableaucards[move.sourcex][i];
        if (previous_card > -1)
            cards.cards_face[previous_card] = move.face;
    }


    /**
     * True only for a filled slot whose card has face value 1; an empty slot is never active.
     */
    public boolean cardisactive(int i, int j, Cards cards){
        boolean active = false;
        int card = tableaucards[i][j];
        if (card > -1){
            if (cards.cards_face[card]==1) active = true;
        }
        return active;
    }

    /**
     * count_cards(3) adds the waste to the foundation count, so the board counts as complete when
     * foundation and waste together hold all 52 cards.
     */
    public boolean iscompleted(){
        boolean completed = false;
        if(count_cards(3) == 52){
            completed = true;
        }
        return completed;
    }

    /**
     * True when no tableau card has face value 0; deck and waste are not checked, and an empty
     * tableau also counts as solved.
     */
    public boolean issolved(Cards cards){
        boolean solved = true;
        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                if(tableaucards[i][j]>-1){
                    if(cards.cards_face[tableaucards[i][j]] == 0){
                        solved = false;
                    }
                }
            }
        }
        return solved;
    }

    /**
     * Drops deckcards[0] and shifts every other card one place toward the top, leaving -1 in slot
     * 51. Each step reads slot i+1 before clearing it, so no card other than the old top is lost.
     */
    public void moveindeckup(){
        for(int i=0;i<51;i++){
            deckcards[i] = deckcards[i+1];
            deckcards[i+1] = -1;
        }
    }

    /**
     * Same shift as moveindeckup, applied to the waste: the old waste top is dropped.
     */
    public void moveinwasteup(){
        for(int i=0;i<51;i++){
            wastecards[i] = wastecards[i+1];
            wastecards[i+1] = -1;
        }
    }

    /**
     * Shifts every card one place away from the top and leaves slot 0 as -1 for the caller to
     * fill; the card in slot 51, if any, is overwritten.
     */
    public void moveindeckdown(){
        for(int i=50;i>-1;i--){
            deckcards[i+1] = deckcards[i];
            deckcards[i] = -1;
        }
    }

    /**
     * Same shift as moveindeckdown, applied to the waste, leaving wastecards[0] empty for the
     * caller.
     */
    public void moveinwastedown(){
        for(int i=50;i>-1;i--){
            wastecards[i+1] = wastecards[i];
            wastecards[i] = -1;
        }
    }

    /**
     * Lifts the cards listed in cards.activecards and records their origin. Tableau matches come
     * first, filling tremovedi/j, source, sourcex, sourcey and face in the order found, with r
     * counting them. Only when no tableau card was lifted does it try the deck top (one card, or
     * up to three when cards_level > 1) and then the waste top against object. The foundation
     * search runs in every case and on a match overwrites source[0] with "F".
     */
    public void removeactivecard(int object,
                                 Cards cards ){
        int objectfordelete;
        int r = 0;
        for(int k=0;k<13;k++){
            if(cards.activecards[k] >-1){
                objectfordelete = cards.activecards[k];
                for(int i=0;i<7;i++){
                    for(int j=0;j<20;j++){
                        if(tableaucards[i][j] == objectfordelete){
                            tableaucards[i][j] = -1;
                            tremovedi[r]=i;
                            tremovedj[r]=j;

                            source[r] = "T";
                            sourcex[r] = i;
                            sourcey[r] = j;
                            // Face value of the card just above the lifted one, saved for undo;
                            // stays 1 when the lifted card was at row 0 or the slot above is
                            // empty.
                            int curr_face = 1;
                            if (j > 0){
                                if (tableaucards[i][j-1] > -1)
                                    curr_face = cards.cards_face[tableaucards[i][j-1]];
                            }
                            face[r] = curr_face;
                            r++;
                        }
                    }
                }
            }
        }
        // Each pop moves the next deck card into slot 0, so activecards[1] and [2] are compared
        // with the new top in turn. Example: deck [7,8,9,...] with activecards [7,8,9] pops all
        // three at level 3, and only 7 at level 1.
        if (tremovedi[0] == -1) {
            objectfordelete = cards.activecards[0];
            if (deckcards[0] == objectfordelete) { //means that the card is from Deck

                removeddeck = 0;
                moveindeckup();
            }
            objectfordelete = cards.activecards[1];
            if (objectfordelete > -1 && deckcards[0] == objectfordelete) { //means that the card is from Deck
                if (cards_level > 1) {
                    removeddeck = 0;
                    moveindeckup();

                }
            }
            objectfordelete = cards.activecards[2];
            if (objectfordelete > -1 && deckcards[0] == objectfordelete) { //means that the card is from Deck
                if (cards_level > 1) {
                    removeddeck = 0;
                    moveindeckup();

                }
            }
        }

        // After the waste pops, the cards now at waste indices 1 and 2 are turned face up so three
        // waste cards stay shown.
        if (tremovedi[0] == -1) {
            if (wastecards[0] == object) { //means that the card is from Waste
                removedwaste = 0;
                moveinwasteup();
                if (wastecards[1] > -1)
                    cards.cards_face[wastecards[1]] = 1;
                if (wastecards[2] > -1)
                    cards.cards_face[wastecards[2]] = 1;
                source[0] = "W";
                sourcex[0] = 0;
                sourcey[0] = 0;
            }
        }

        // Scans every foundation slot regardless of what was lifted before; a match also sets
        // removedfi/removedfj for returntofoundation.
        for(int i=0;i<4;i++){
            for(int j=0;j<13;j++) {
                if (foundationcards[i][j] == object) {
                    foundationcards[i][j] = -1;
                    removedfi = i;
                    removedfj = j;

                    source[0] = "F";
                    sourcex[0] = i;
                    sourcey[0] = j;
                }
            }
        }

    }


    /**
     * Puts lifted cards back according to the markers removeactivecard set. Tableau cards return
     * to the positions in removedi/removedj with the matching objects[i]; deck cards are pushed
     * onto the deck top in index order, so objects[2], if present, ends on top; a waste card goes
     * back on the waste top; a foundation card goes back through returntofoundation.
     */
    public void returnactivecard(int object,
                                 int[] objects,
                                 int[] removedi,
                                 int[] removedj) {
        for (int i = 0; i < 13; i++) {
            if (removedi[i] > -1 && removedj[i] > -1) {

                tableaucards[removedi[i]][removedj[i]] = objects[i];
                tremovedi[i] = -1;
                tremovedj[i] = -1;
            }
        }
        // removeddeck and removedwaste are reset afterwards so a second call does not push the
        // same cards again.
        if (removeddeck > -1) {
            moveindeckdown();
            deckcards[0] = objects[0];
            if (objects[1] > -1) {
                moveindeckdown();
                deckcards[0] = objects[1];
            }
            if (objects[2] > -1) {
                moveindeckdown();
                deckcards[0] = objects[2];
            }
            removeddeck = -1;
        }
        if (removedwaste > -1){
            moveinwastedown();
            wastecards[0] = object;

            removedwaste = -1;
        }
        if (removedfi > -1){
            returntofoundation(object);
        }
    }

    /**
     * Pushes up to three cards onto the waste top in index order, each turned face up and recorded
     * as its own D-to-W AMove, all sharing the move number yourturns+1. objects[0] must hold a
     * card. Example: objects {10,11,-1} on a waste [5,6,...] gives [11,10,5,6,...]; waste indices
     * 3 to 5 are then set face down, leaving only the top three shown.
     */
    public void addtowaste(int[] objects, Cards cards){

        int movenumber = GameActivity.yourturns + 1;

        for(int i=50;i>-1;i--){
            wastecards[i+1] = wastecards[i];
            wastecards[i] = -1;
        }

        wastecards[0] = objects[0];
        cards.cards_face[objects[0]] = 1;

        AMove move = new AMove(movenumber, objects[0],"D","W", 0,0,0,0,0);
        GameActivity.moveStack.push(move);
        if (objects[1] > -1){
            for(int i=50;i>-1;i--){
                wastecards[i+1] = wastecards[i];
                wastecards[i] = -1;
            }

            wastecards[0] = objects[1];
            cards.cards_face[objects[1]] = 1;
            AMove move1 = new AMove(movenumber, objects[1],"D","W",0,0,0,0,0);
            GameActivity.moveStack.push(move1);
        }
        if (objects[2] > -1){

            for(int i=50;i>-1;i--){
                wastecards[i+1] = wastecards[i];
                wastecards[i] = -1;
            }

            wastecards[0] = objects[2];
            cards.cards_face[objects[2]] = 1;
            AMove move1 = new AMove(movenumber, objects[2],"D","W",0,0,0,0,0);
            GameActivity.moveStack.push(move1);
        }
        if (wastecards[3] > -1)
            cards.cards_face[wastecards[3]] = 0;
        if (wastecards[4] > -1)
            cards.cards_face[wastecards[4]] = 0;
        if (wastecards[5] > -1)
            cards.cards_face[wastecards[5]] = 0;

        // Clears the removal markers so a later returnactivecard does not push these cards back
        // onto the deck.
        tremovedi[0]=-1;
        tremovedj[0]=-1;
        tremovedi[1]=-1;
        tremovedj[1]=-1;
        tremovedi[2]=-1;
        tremovedj[2]=-1;
        removeddeck = -1;
        removedwaste = -1;

        // Logs an error line with the counts and the cards involved when fewer than 52 cards are
        // found across deck, waste, tableau and foundation.
        if(count_cards(0)  < 52){
            Log.e(TAG,":  count_cards(0) < 52: "+count_cards(0)+","+objects[0]+","+objects[1]+","+objects[2]+wastecards[0]+","+wastecards[1]+","+wastecards[2]);
        }
    }

    /**
     * Needs removedfi/removedfj set by removeactivecard; with -1 the write would throw an
     * ArrayIndexOutOfBoundsException. All removal markers are reset afterwards.
     */
    public void returntofoundation(int object) {
        foundationcards[removedfi][removedfj] = object;
        tremovedi[0] = -1;
        tremovedj[0] = -1;
        removeddeck = -1;
        removedwaste = -1;
        removedfi = -1;
        removedfj = -1;
    }


    /**
     * Spot codes 300..303 map to foundation columns 0..3, so 302 gives column 2. The card goes
     * into the column's first empty slot, the loop ending early by setting i to 13; spots from
     * freespot and defaultfoundation always have such a slot, because possibleonfoundation
     * requires one. The AMove takes its origin from source[0], sourcex[0], sourcey[0] and face[0]
     * as left by removeactivecard.
     */
    public void addtofoundation(int object, int freespot, Cards cards){
        int movenumber = GameActivity.yourturns + 1;

        int f_column = freespot-300;
        int free = -1;
        for(int i=0;i<13;i++){
            if (foundationcards[f_column][i] == -1) {
                free = i;
                i=13;
            }
        }
        foundationcards[f_column][free] = object;
        AMove move = new AMove(movenumber, object, source[0],"F", sourcex[0], sourcey[0], f_column, free, face[0]);
        GameActivity.moveStack.push(move);
        cards.cards_face[object] = 1;
        tremovedi[0] = -1;
        tremovedj[0] = -1;
        removeddeck = -1;
        removedwaste = -1;
        removedfi = -1;
        removedfj = -1;
    }



    /**
     * Dispatches on the spot code: below 200 the cards go to tableau column freespot/20 starting
     * at row freespot%20, 200 sends them to the waste, 300..303 to a foundation. Example: freespot
     * 47 with objects {30,17,-1,...} puts 30 at column 2 row 7 and 17 at row 8, each with an AMove
     * whose target row is j-1, the row just filled. Entries of -1 are skipped without leaving a
     * gap, and the result is true only if something was placed.
     */
    public boolean moveactivecard(int object, int[] objects, int freespot, Cards cards) {

        int j=0 , i=0;
        int k = 0;
        boolean moved = false;

        j = freespot%20;
        if (freespot < 200 ){ //means that activecard is dropped to the Tableau
            i = freespot/20;

            tremovedi[0] = -1;
            tremovedj[0] = -1;
            removeddeck = -1;
            removedwaste = -1;
            removedfi = -1;
            removedfj = -1;
            int movenumber = GameActivity.yourturns + 1;

            while (k < 13 ) {

                if (objects[k] > -1) {
                    moved = true;
                    tableaucards[i][j] = objects[k];
                    j++;
                    tremovedi[k] = -1;
                    tremovedj[k] = -1;

                    AMove move = new AMove(movenumber, objects[k], source[k], "T", sourcex[k], sourcey[k], i, j-1, face[k]);
                    GameActivity.moveStack.push(move);
                }

                k++;
            }
        }


        if( freespot == 200 ){ //means that activecard is dropped to the Deck
            addtowaste(objects, cards);
            moved = true;
        }

        if( freespot > 299 && freespot < 304 ){ //means that activecard is dropped to the Foundation
            addtofoundation(object, freespot, cards);
            moved = true;
        }

        return moved;
    }



    /**
     * Turns face up the last card of each column, found as a filled row followed by an empty one.
     * cardisactive is asked about the empty row, which is never active, so the inner test always
     * passes; a column filled through row 19 has no empty row after it and is left alone.
     */
    public void openlastcard(Cards cards){
        for(int i=0;i<7;i++){
            for(int j=1;j<20;j++){
                if (tableaucards[i][j] == -1 && tableaucards[i][j-1] >-1){
                    if(!cardisactive(i,j,cards) )
                            cards.cards_face[tableaucards[i][j-1]] = 1;
                }
            }
        }
    }

    /**
     * Tells whether card i may be placed on card j: its rank must be one lower and its colour
     * different, with groups 1 and 2 counted as red. Example: i=5 (rank 5, group 0) on j=19 (rank
     * 6, group 1) matches; on j=6 (rank 6, group 0) it does not.
     */
    public boolean cardmatch(int i, int j){
        boolean match = false;
        int cardvaluenew = i%13;
        int cardvalueold = j%13;
        int colornew = i/13;
        int colorold = j/13;
        boolean newred = colornew == 2 | colornew == 1;
        boolean oldred = colorold == 2 | colorold == 1;
        if (cardvaluenew == cardvalueold -1) match = true;
        if (newred == oldred) match = false;

        return match;
    }

    /**
     * True for a touch inside the deck rect while no card is held (activecard -1).
     */
    public boolean istransferwastetodeck(int activecard, int x, int y ){
        boolean transfer = false;
        if (activecard == -1 ){ // empty field
            if (deckRect.contains(x, y)) transfer = true;
        }
        return transfer;
    }

    /**
     * Row j>0 accepts the card only if that row is empty, the row above is filled and cardmatch
     * allows it, which makes it the first empty row of the column; row 0 accepts only rank 12, and
     * only in an empty column.
     */
    public boolean possibleontableau(int i, int j, Cards card, int activecard){
        int cardvalue = activecard%13;

        boolean ok = false;
        if (j > 0 ) {
            if (tableaucards[i][j] == -1 & tableaucards[i][j - 1] > -1) { // empty field
                if ( cardmatch(activecard, tableaucards[i][j-1] )) ok = true;
            }
        }
        if (j == 0 ) {
            if (cardvalue == 12 && tableaucards[i][0] == -1) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * A drop on the deck/waste area is allowed only for cards removeactivecard took from the deck.
     */
    public boolean possibleonwaste(){
        boolean ok = false;
        if (removeddeck > -1) ok = true;

        return ok;
    }

    /**
     * Looks only at the column's first empty slot j: the card must have rank j, and for j>0 the
     * slot below must hold activecard-1, the same group one rank lower. Example: a column holding
     * 13,14 has j=2, so 15 fits and 28 (rank 2, group 2) does not. A full column has no empty slot
     * and returns false.
     */
    public boolean possibleonfoundation(int column, Cards card, int activecard){
        int cardvalue = activecard%13;

        boolean ok = false;
        for(int j=0; j<13; j++) {
            if (foundationcards[column][j] == -1 ) { // empty field
                if (j == cardvalue) ok = true;
                if (j>0 && foundationcards[column][j-1] != activecard-1) ok = false;
                j=13;
            }
        }
        return ok;
    }




    /**
     * Turns a drop point into a spot code: tableau i*20+j (0..139), 200 for the deck/waste area,
     * 300+i for foundation i, or -1. The tableau is tried first and the last matching slot in scan
     * order wins; foundations are tried only while a single card is held (activeobjects[1] == -1).
     */
    public int freespot(int x, int y, Cards cards, int activeobject, int []activeobjects ){
        int freespot = -1;

        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                if(tableau[i][j].contains(x,y)){
                    if(possibleontableau(i,j,cards, activeobject))
                        freespot = i*20+j;
                }
            }
        }
        if (freespot == -1) {
                // Only waste rects 0 and 1, together with the deck rect, count as the waste drop
                // area here.
                for (int i = 0; i < 2; i++) {
                    if (wasteRect[i].contains(x, y) | deckRect.contains(x, y)){
                        if(possibleonwaste()) freespot = 200;
                    }
                }
        }
        if (freespot == -1) {
            if (activeobjects[1] == -1) {
                for (int i = 0; i < 4; i++) {
                    if (foundationRect[i].contains(x, y)) {
                        if (possibleonfoundation(i, cards, activeobject)) freespot = i + 300;
                    }
                }
            }
        }
        return freespot;
    }


    /**
     * Picks a foundation the card may legally go to other than the one under the point, the last
     * such column winning; several held cards never go to a foundation.
     */
    public int defaultfoundation(int Xnew, int Ynew, int activeobject, Cards cards, int []activeobjects ){
        int defaultspot = -1;
        if (activeobjects[1] == -1) {
            for (int i = 0; i < 4; i++) {
                if (possibleonfoundation(i, cards, activeobject) && !foundationRect[i].contains(Xnew, Ynew)) {
                    defaultspot = i + 300;
                }
            }
        }
        return defaultspot;
    }

    /**
     * Same search for the tableau: the last legal slot in column-then-row order whose rect does
     * not contain the point, or -1.
     */
    public int defaulttableau(int Xnew, int Ynew, int activeobject, Cards cards ){
        int defaultspot = -1;
        for(int i=0; i<7; i++){
            for(int j=0; j<20; j++){
                if (possibleontableau(i,j,cards,activeobject) && ! tableau[i][j].contains(Xnew, Ynew)){
                    defaultspot = i*20+j;
                }
            }
        }
        return defaultspot;
    }

    /**
     * Preference order: the waste when the point is on the deck and the cards came from the deck,
     * then a foundation, then the tableau. A point on waste rects 0 or 1 runs the same
     * foundation-then-tableau search as the fallback below.
     */
    public int defaultspot(int x, int y, Cards cards, int activeobject, int []activeobjects){
        int freespot = -1;
        if (deckRect.contains(x, y) && possibleonwaste() ) {
            freespot = 200;
        }
        if (freespot == -1) {
            for (int i = 0; i < 2; i++) {
                if (wasteRect[i].contains(x, y)) {
                    freespot = defaultfoundation(x,y,activeobject, cards, activeobjects);
                    if (freespot == -1) freespot = defaulttableau(x,y,activeobject,cards);
                }
            }
        }
        if (freespot == -1) {
            freespot = defaultfoundation(x,y,activeobject, cards, activeobjects);
            if (freespot == -1) freespot = defaulttableau(x,y,activeobject,cards);
        }
        return freespot;
    }




    /**
     * Finds the card under a touch, trying in turn a face-up tableau card, the deck top, the waste
     * top, then a foundation's top card, and returns -1 if none. Row rects overlap, so the tableau
     * loop keeps the last hit, the highest matching row.
     */
    public int findobject(int x, int y, Cards cards){
        int activecard = -1;

        int it = -1, jt = -1;

        for(int i=0;i<7;i++){
            for(int j=0;j<20;j++){
                if (this.tableau[i][j].contains(x,y) && cardisactive(i,j,cards) ){
                    it = i;
                    jt = j;
                }
            }
        }

        if (it>-1 && jt>-1) {
            activecard = tableaucards[it][jt];
        }

        if (activecard==-1 && deckRect.contains(x,y) )
        {
            if (deckcards[0]>-1)
                activecard = deckcards[0];
        }

        if (activecard==-1 && wasteRect[0].contains(x,y) )
        {
            if (wastecards[0]>-1)
                activecard = wastecards[0];
        }

        if (activecard==-1 ){
            for(int i=0;i<4;i++){
                int maxj = -1;
                if(foundationRect[i].contains(x,y)){
                    if(foundationcards[i][0]>-1){
                        // The top of a foundation is its last filled slot; checking slot 0 first
                        // guarantees maxj is set before it is used as an index.
                        for (int j = 0; j < 13; j++) { //find the top position
                            if (foundationcards[i][j] > -1)  maxj = j;
                        }
                        activecard = foundationcards[i][maxj];
                    }
                }

            }

        }
        return activecard;
    }

    /**
     * Appends the waste cards after the last deck card, then makes 1000 random swaps among slots
     * 0..maxi-1, maxi being the number of filled slots. This relies on the deck cards sitting in
     * those slots with no gaps. With an empty deck and waste nothing is swapped.
     */
    public void shuffle(){
        int lastcard = -1;
        for(int i=0;i<52;i++){
            if (deckcards[i] > -1){
                lastcard = i;
            }
        }
        for(int i=0;i<52;i++) {
            if (wastecards[i] > -1) {
               lastcard++;
               deckcards[lastcard] = wastecards[i];
               wastecards[i] = -1;
            }
        }
        Random r = new Random();
        int xIndex,yRandom,inter;
        int maxi=0;
        for(int i=0;i<52;i++){
            if (deckcards[i] > -1){
                maxi++;
            }
        }
        if(maxi > 0 ) {
            for (int i = 1; i <= 1000; i++) {
                xIndex = r.nextInt(maxi);
                yRandom = r.nextInt(maxi);
                inter = deckcards[xIndex];
                deckcards[xIndex] = deckcards[yRandom];
                deckcards[yRandom] = inter;
            }
        }
    }

    /**
     * Gathers the waste under the deck as shuffle does, then moves the last deck card to the top,
     * the others moving down one slot. Example: deck [4,9,2] becomes [2,4,9].
     */
    public void shuffle_one(){
        int lastcard = -1;
        int movedcard = -1;
        for(int i=0;i<52;i++){
            if (deckcards[i] > -1){
                lastcard = i;
            }
        }
        for(int i=0;i<52;i++) {
            if (wastecards[i] > -1) {
                lastcard++;
                deckcards[lastcard] = wastecards[i];
                wastecards[i] = -1;
            }
        }
        // lastcard is recomputed because the waste cards were appended after it.
        for(int i=0;i<52;i++){
            if (deckcards[i] > -1){
                lastcard=i;
            }
        }
        if (lastcard >-1){
            movedcard = deckcards[lastcard];
            deckcards[lastcard] = -1;
            for(int i=50;i>-1;i--){
                deckcards[i+1] = deckcards[i];
            }
            deckcards[0] = movedcard;
        }

    }

    public int count_cards(int source){
        /**
         * int source = 0 - all
         *              1 - deck
         *              2 - tableau
         *              3 - foundation
         * waste cards are always counted
         */
        int count = 0;
        if(source == 0 | source == 1){
            for(int i=0;i<52;i++){
                if(deckcards[i] > -1) count++;
            }
        }

        // Counted for every source value, so count_cards(1) is deck plus waste and count_cards(3)
        // is foundation plus waste.
        for(int i=0;i<52;i++){
            if(wastecards[i] > -1 ) count++;
        }
        if(source == 0 | source == 2) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 20; j++) {
                    if (tableaucards[i][j] > -1) count++;
                }
            }
        }
        if(source == 0 | source == 3) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 13; j++) {
                    if (foundationcards[i][j] > -1) count++;
                }
            }
        }
        return count;
    }

    /**
     * Finds sourcecard as the exposed card of a tableau column (the next row empty) and returns
     * {column,row}. If it is the waste top, the first value becomes 0 and the row stays as found;
     * {-1,-1} when neither matches.
     */
    public int [] findsourcecard(int sourcecard){
        int [] sourceposition = {-1,-1};
        int i;
        sourcei = -1;
        sourcej = -1;
        for(i=0; i<7;i++){
            for(int j=0;j<20;j++){
                if (tableaucards[i][j] == sourcecard && tableaucards[i][j+1]==-1){
                    sourcei = i;
                    sourcej = j;
                }
            }
        }
        if (wastecards[0]==sourcecard) {
            sourcei = 0;
        }
        sourceposition[0] = sourcei;
        sourceposition[1] = sourcej;

        return sourceposition;
    }

    /**
     * Screen centre of the deck rect as {x,y}.
     */
    public int[] getdeckposition(){
        int[] sourceposition = {-1,-1};
        sourceposition[0] = deckRect.centerX();
        sourceposition[1] = deckRect.centerY();

        return sourceposition;
    }

    /**
     * Returns the screen centre of a card: an exposed tableau card gives its slot's centre, the
     * waste top gives waste rect 0's centre, and a foundation card gives its column's rect centre,
     * sourcej being reused as that column. A card found in none of these gives {-1,-1}.
     */
    public int [] findcardposition(int sourcecard) {
        int [] sourceposition = {-1,-1};
        int i;

        sourcei = -1;
        sourcej = -1;

        for(i=0; i<7;i++){
            for(int j=0;j<20;j++){
                if (tableaucards[i][j] == sourcecard && tableaucards[i][j+1]==-1){
                    sourcei = i;
                    sourcej = j;
                }
            }
        }

        if (wastecards[0]==sourcecard) {
            sourcei = 0;
        }

        for(i=0; i<4;i++){
            for(int j=0;j<13;j++){
                if (foundationcards[i][j]==sourcecard) {
                    sourcej=i;
                }
            }
        }


        if (sourcei>-1 && sourcej>-1) {
            sourceposition[0] = tableau[sourcei][sourcej].centerX();
            sourceposition[1] = tableau[sourcei][sourcej].centerY();
        }

        if (sourcei>-1 && sourcej==-1) {
            sourceposition[0] = wasteRect[0].centerX();
            sourceposition[1] = wasteRect[0].centerY();
        }

        if (sourcei==-1 && sourcej>-1) {
            sourceposition[0] = foundationRect[sourcej].centerX();
            sourceposition[1] = foundationRect[sourcej].centerY();
        }


        return  sourceposition;
    }

    /**
     * Returns the next card a foundation could take if that card is exposed on the tableau or on
     * the waste top, else -1. Because slot index equals rank, the top card's code plus one is the
     * next rank of the same group; full columns (top at slot 12) are skipped. Example: a column
     * topped by 14 at slot 1 looks for 15. The first column with a hit wins, i=4 ending the loop.
     */
    public int findautoplayobject(){


        int object = -1;
        int topcard = -1;

        int [] sourceposition = {-1,-1};

        for(int i=0; i<4;i++) {
            topcard = -1;
            for (int j = 0; j < 13; j++) {
                if (foundationcards[i][j] > -1 ) { //find the top position
                    topcard = j;
                }
            }
            if (topcard > -1 && topcard != 12) {
                int topcardvalue = foundationcards[i][topcard];
                // Now find that field+1
                sourceposition = findsourcecard(topcardvalue + 1);
                if (sourceposition[0]>-1) {
                    object = topcardvalue + 1; i=4;
                }
            }
        }
        return object;
    }


    /**
     * A touch counts as a tap when it moved no more than one card width horizontally and one card
     * height vertically. Example: with Xsize 90 and Ysize 150, a move of 30 by 200 is not a tap.
     */
    public boolean itistap(int Xdown, int Ydown, int Xup, int Yup){
        boolean tap;
        int Xdelta = Xdown - Xup;
        int Ydelta = Ydown - Yup;
        if (Xdelta < 0 ) Xdelta = Xdelta*(-1);
        if (Ydelta < 0 ) Ydelta = Ydelta*(-1);
        tap = !(Xdelta > local_Xsize | Ydelta > local_Ysize);
        return tap;
    }

}
