/*
 * Loads the 52 card face images plus a back, a foundation and an empty-slot image, and keeps
 * per-card state beside them: a face value for each card ID, the group of up to 13 cards currently
 * picked up, and one drawing position for that group. Drawing code asks getCardbmp for a card's
 * image and toCardRect for where the picked-up group goes. setcarddimensions must run before
 * newcoords or toCardRect give card-sized positions. savegame writes the non-zero face values to
 * the gamesaved table under location C, and getsavedgame reads them back into cards_face and then
 * empties that table.
 */
package com.ralvatro.solitaire;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class Cards {

    private final static String TAG = "Cards";
    /**
     * Filled by the constructor and cardsinit with the identity mapping, so cards[i] == i; the -1
     * literals are overwritten when the constructor runs.
     */
    int cards[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                   -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                   -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                   -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Face value per card ID, reset to 0 by the constructor, cardsinit and cardfacesinit;
     * getCardbmp shows the face image only when the value is exactly 1, and savegame persists only
     * values above 0.
     */
    int cards_face[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * ID of the first card of the picked-up group, or -1 when nothing is held; it is set together
     * with activecards[0] and cleared by resetactivecard.
     */
    int activecard = -1;
    /**
     * Card IDs of the group being moved, with the grabbed card at index 0 and -1 marking unused
     * slots; the setters write into it in place, so slots they skip keep earlier values until
     * resetactivecard clears them.
     */
    int activecards[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Top-left drawing corner of the moving group; only index 0 is written by newcoords and read
     * by toCardRect, and -1 means no position has been set.
     */
    int objectxcoords[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    int objectycoords[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * Card size used by newcoords and toCardRect; while it is still 0, newcoords puts the corner
     * exactly at the touch point and toCardRect yields an empty rectangle.
     */
    int cardwidth = 0;
    int cardheight = 0;
    Bitmap[] cardbmps;
    Bitmap cardback;
    Bitmap cardfoundation;
    Bitmap cardempty;
    /**
     * A single Rect reused by every toCardRect call, so callers get the same object each time and
     * must copy it if they need a value to survive a later call.
     */
    Rect toCardRect;

    /**
     * Decodes every bitmap at construction through the application context from SolitaireApp, so
     * that context must already exist; inSampleSize shrinks each image, for example 2 gives half
     * the width and height and 4 a quarter.
     */
    public Cards(int inSampleSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        cardbmps = new Bitmap[52];
        cardback = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                R.drawable.back_blue,
                                                options);
        cardfoundation = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                      R.drawable.foundation_card,
                                                      options);
        cardempty = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                 R.drawable.empty_card,
                                                 options);
        // Card IDs run suit by suit, clubs 0-12, diamonds 13-25, hearts 26-38, spades 39-51, each
        // from ace to king, so an ID is suit index times 13 plus rank minus 1; the queen of hearts
        // is 2 * 13 + 11 = 37.
        cardbmps[0] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_ace,
                                                   options);
        cardbmps[1] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_2,
                                                   options);
        cardbmps[2] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_3,
                                                   options);
        cardbmps[3] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_4,
                                                   options);
        cardbmps[4] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_5,
                                                   options);
        cardbmps[5] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_6,
                                                   options);
        cardbmps[6] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_7,
                                                   options);
        cardbmps[7] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_8,
                                                   options);
        cardbmps[8] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_9,
                                                   options);
        cardbmps[9] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                   R.drawable.club_10,
                                                   options);
        cardbmps[10] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.club_jack,
                                                    options);
        cardbmps[11] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.club_queen,
                                                    options);
        cardbmps[12] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.club_king,
                                                    options);
        cardbmps[13] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_ace,
                                                    options);
        cardbmps[14] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_2,
                                                    options);
        cardbmps[15] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_3,
                                                    options);
        cardbmps[16] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_4,
                                                    options);
        cardbmps[17] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_5,
                                                    options);
        cardbmps[18] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_6,
                                                    options);
        cardbmps[19] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_7,
                                                    options);
        cardbmps[20] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_8,
                                                    options);
        cardbmps[21] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_9,
                                                    options);
        cardbmps[22] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_10,
                                                    options);
        cardbmps[23] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_jack,
                                                    options);
        cardbmps[24] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_queen,
                                                    options);
        cardbmps[25] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.diamond_king,
                                                    options);

        cardbmps[26] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_ace,
                                                    options);
        cardbmps[27] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_2,
                                                    options);
        cardbmps[28] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_3,
                                                    options);
        cardbmps[29] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_4,
                                                    options);
        cardbmps[30] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_5,
                                                    options);
        cardbmps[31] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_6,
                                                    options);
        cardbmps[32] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_7,
                                                    options);
        cardbmps[33] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_8,
                                                    options);
        cardbmps[34] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_9,
                                                    options);
        cardbmps[35] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_10,
                                                    options);
        cardbmps[36] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_jack,
                                                    options);
        cardbmps[37] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_queen,
                                                    options);
        cardbmps[38] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.heart_king,
                                                    options);

        cardbmps[39] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_ace,
                                                    options);
        cardbmps[40] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_2,
                                                    options);
        cardbmps[41] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_3,
                                                    options);
        cardbmps[42] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_4,
                                                    options);
        cardbmps[43] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_5,
                                                    options);
        cardbmps[44] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_6,
                                                    options);
        cardbmps[45] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_7,
                                                    options);
        cardbmps[46] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_8,
                                                    options);
        cardbmps[47] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_9,
                                                    options);
        cardbmps[48] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_10,
                                                    options);
        cardbmps[49] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_jack,
                                                    options);
        cardbmps[50] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_queen,
                                                    options);
        cardbmps[51] = BitmapFactory.decodeResource(SolitaireApp.getAppContext().getResources(),
                                                    R.drawable.spade_king,
                                                    options);

        // Does the work of cardsinit and initcoords and also fills activecards with -1, so a new
        // instance starts with every face value at 0, no picked-up group and no position.
        for (int i = 0; i < 52; i++) {
            cards[i] = i;
            cards_face[i] = 0;
        }
        for (int i = 0; i < 13; i++) {
            objectxcoords[i] = -1;
            objectycoords[i] = -1;
        }
        for (int i = 0; i < 13; i++) {
            activecards[i] = -1;
        }
        // These bounds are only a starting value; toCardRect overwrites all four edges before
        // returning the object.
        this.toCardRect = new Rect(0, 0, 1, 1);
    }
    /**
     * Restores the identity mapping and sets every face value to 0, leaving the picked-up group
     * and its position as they are.
     */
    public void cardsinit() {
        for (int i = 0; i < 52; i++) {
            cards[i] = i;
            cards_face[i] = 0;
        }
    }

    /**
     * Clears only the face values; cards and the active group are untouched.
     */
    public void cardfacesinit() {
        for (int i = 0; i < 52; i++) {
            cards_face[i] = 0;
        }
    }

    /**
     * Puts the -1 no-position marker back into all 13 slots; resetactivecard calls this after
     * clearing the group.
     */
    public void initcoords() {
        for (int i = 0; i < 13; i++) {
            objectxcoords[i] = -1;
            objectycoords[i] = -1;
        }
    }

    /**
     * Writes one row per card whose face value is above 0, under location C, passing the card ID,
     * 0 and the face value; cards at 0 leave no row, so a later restore leaves them at whatever
     * value cards_face already holds.
     */
    public void savegame() {
        SavedDataSource savedDataSource = new SavedDataSource(SolitaireApp.getAppContext());
        savedDataSource.open();

        String location = "C";
        // cards dabase IDs locations are 0 .. 51
        for (int i= 0; i < 52; i++) {
            if (this.cards_face[i] > 0) {
                savedDataSource.createSaved(location,i,0,this.cards_face[i]);
            }
        }
        savedDataSource.close();
    }

    /**
     * Uses the row's line as the card ID index and its card column as the face value; a line
     * outside 0..51 throws ArrayIndexOutOfBoundsException.
     */
    public void fillsavedface(Saved savedresult) {
        this.cards_face[savedresult.line] = savedresult.card;
    }

    /**
     * Opens the database directly through MySQLiteHelper rather than SavedDataSource, reads only
     * rows with location C in _id order and converts each one with SavedDataSource.cursorToSaved.
     */
    public void getsavedgame() {

        MySQLiteHelper dbHelper = new MySQLiteHelper(SolitaireApp.getAppContext());
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        String[] myColumns = {
                "_id",
                "location",
                "line",
                "position",
                "card"
        };
        String whereClause = "location='C'";
        String whereArgs[] = null;
        String groupBy = null;
        String having = null;
        String order = "_ID ASC";

        // query the saved cards location=C
        Cursor retCursor = database.query("gamesaved",
                myColumns,
                whereClause,
                whereArgs,
                groupBy,
                having,
                order
        );

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and no face value changes.
        retCursor.moveToFirst();
        while (!retCursor.isAfterLast()) {
            Saved savedresult = SavedDataSource.cursorToSaved(retCursor);
            if (savedresult.location.equals("C")) {
                fillsavedface(savedresult);
            }
            retCursor.moveToNext();
        }
        // Make sure to close the cursor
        retCursor.close();
        // A null where clause deletes every row in gamesaved, not only the location C rows, so a
        // saved game can be restored just once.
        database.delete("gamesaved",null,null);
        database.close();
    }

    /**
     * Centres the picked-up group on the touch point: with cardwidth 80 and cardheight 120, a
     * touch at (300, 200) gives a corner at (260, 140).
     */
    public void newcoords(int x, int y) {

        int Xpos = x - cardwidth / 2;
        int Ypos = y - cardheight / 2;

        objectxcoords[0] = Xpos;
        objectycoords[0] = Ypos;

        for (int j = 0; j < 13; j++) {
            if (activecards[j] > -1) {
                objectxcoords[0] = Xpos;
                objectycoords[0] = Ypos;
            }
        }
    }

    /**
     * Fills the shared rectangle with a card-sized area at the stored corner, shifted down by
     * Yoffset; with the corner at (260, 140), an 80 by 120 card and Yoffset 30 it becomes left
     * 260, top 170, right 340, bottom 290.
     */
    public Rect toCardRect(int Yoffset) {
        this.toCardRect.set (objectxcoords[0],
                             objectycoords[0]+Yoffset,
                             objectxcoords[0]+cardwidth,
                             objectycoords[0]+cardheight+Yoffset);
        return toCardRect;
    }

    public void setcarddimensions(int w,int h) {
        this.cardwidth = w;
        this.cardheight = h;
    }

    /**
     * Builds the group starting from card: for each tableau column whose 20 rows hold card, it
     * copies that row and every later non-negative entry, then, if card is the top deck entry,
     * copies the first level deck entries over the start of the array.
     */
    public void setactivecard(int card,int [][] tableau, int [] deck, int level) {

        activecard = card;
        activecards[0] = card;

        for (int i = 0; i < 7; i++) {
            for(int j = 0; j < 20; j++ ){
                if (tableau[i][j] == activecard) {
                    // k is the offset below the grabbed card, so activecards[k] keeps the column
                    // order; a -1 entry is skipped without shifting later cards up, leaving its
                    // slot at its earlier value. Example: card 5 at row 3 above 17 at row 4 and -1
                    // at row 5 gives activecards[0]=5, [1]=17 and [2] unchanged.
                    for (int k = 0; j+k < 20 ; k++) {
                        if (tableau[i][j + k] > -1) {
                            activecards[k] = tableau[i][j + k];
                        }
                    }
                }
            }
        }
        // level must not exceed 13 or the deck's length, since deck[i] is copied for every i below
        // it; with level 3 the group becomes deck[0], deck[1], deck[2].
        if (deck[0] == activecard) {
            for (int i = 0; i < level; i++) {
                activecards[i] = deck[i];
            }
        }
    }

    /** set only 1 card - e.g. from deck to foundation
     * @param card the card ID
     */
    public void setoneactivecard(int card) {
        activecard = card;
        activecards[0] = card;
        // Slots 1 to 12 go back to -1 so getactivecards reports exactly one card even after an
        // earlier multi-card group.
        for (int j = 1; j < 13; j++) {
            activecards[j] = -1;
        }
    }

    /** return all moving cards
     * @return active cards array
     */
    public int[] getactivecards() {
        // Returns a fresh copy, so a caller changing the result does not alter the group held
        // here.
        int[] c = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        for (int i = 0; i< 13 ; i++) {
            c[i] = activecards[i];
        }
        return c;
    }

    /**
     * Clears the group and the stored position together, so toCardRect afterwards starts at -1,
     * -1.
     */
    public void resetactivecard(int card) {
        activecard = -1;
        for (int i = 0; i< 13 ; i++) {
            activecards[i] = -1;
        }
        initcoords();
    }

    public Bitmap getCardbmp(int i) {
        // Only face value 1 shows the card's own image; 0 or any other value returns the back
        // image, and i must be a card ID from 0 to 51.
        return (this.cards_face[i] == 1 ? cardbmps[i] : cardback);
    }

    public Bitmap getCardBackbmp() {
        return cardback;
    }

    public Bitmap getCardEmpty() {
        return cardempty;
    }

    public Bitmap getCardFoundationbmp() {
        return cardfoundation;
    }

}
