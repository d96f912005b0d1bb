/*
 * Defines the app's SQLite schema of three tables, for game results, per-player statistics and a
 * saved game, and opens the database through SQLiteOpenHelper. All three tables are created
 * together on first use. A change of DATABASE_VERSION drops and recreates all of them, losing
 * stored data. The column-name constants are shared with queries elsewhere, such as GameView
 * reading saved rows by location.
 */
package com.ralvatro.solitaire;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_RESULTS = "gameresults";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PLAYER = "player";
    public static final String COLUMN_POINTS = "points";
    public static final String COLUMN_TYPE = "game_type";

    public static final String TABLE_STATISTICS = "gamestatistics";
    public static final String STA_COLUMN_ID = "_id";
    public static final String STA_COLUMN_DATE = "date";
    public static final String STA_COLUMN_PLAYER = "player";
    public static final String STA_COLUMN_LEVEL = "level";
    public static final String STA_COLUMN_WINS = "wins";
    public static final String STA_COLUMN_PLAYED = "played";

    /**
     * Each saved row holds one value tagged by location. GameView treats rows with location 'M' as
     * holding the move count in the card column.
     */
    public static final String TABLE_SAVED = "gamesaved";
    public static final String SAV_COLUMN_ID = "_id";
    public static final String SAV_COLUMN_LOCATION = "location";
    public static final String SAV_COLUMN_LINE = "line";
    public static final String SAV_COLUMN_POSITION = "position";
    public static final String SAV_COLUMN_CARD = "card";

    private static final String DATABASE_NAME = "gamesolitaire.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which here wipes
     * every table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE = "create table "
	    + TABLE_RESULTS + "(" + COLUMN_ID
	    + " integer primary key autoincrement, " + COLUMN_PLAYER
	    + " text not null, " + COLUMN_POINTS
	    + " integer not null," + COLUMN_TYPE + " text not null"
	    + ");";

    private static final String STATISTICS_CREATE = "create table "
	    + TABLE_STATISTICS + "(" + STA_COLUMN_ID + " integer primary key autoincrement, " 
	    + STA_COLUMN_PLAYER + " text not null, " 
	    + STA_COLUMN_LEVEL + " text not null, " 
	    + STA_COLUMN_WINS + " integer, " 
	    + STA_COLUMN_PLAYED + " integer, " 
	    + STA_COLUMN_DATE + " text " 
	    + ");";

    /**
     * Only location is declared not null, so line, position and card may be null. The
     * autoincrement id grows with each insert, and readers sort by it.
     */
    private static final String SAVED_CREATE = "create table " + TABLE_SAVED
	    + "(" + SAV_COLUMN_ID + " integer primary key autoincrement, "
            + SAV_COLUMN_LOCATION + " text not null, "
	    + SAV_COLUMN_LINE + " integer, " + SAV_COLUMN_POSITION
	    + " integer, " + SAV_COLUMN_CARD + " integer " + ");";

        public MySQLiteHelper(Context context) {
          super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
          public void onCreate(SQLiteDatabase database) {
	          database.execSQL(DATABASE_CREATE);
	          database.execSQL(STATISTICS_CREATE);
	          database.execSQL(SAVED_CREATE);
      }

        @Override
          public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      
	Log.w(MySQLiteHelper.class.getName(),
	     "Upgrading database from version " + oldVersion + " to "
	     + newVersion + ", which will destroy all old data");

      db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTICS);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVED);
      // All three tables are dropped before onCreate runs, because onCreate uses plain create
      // table and would fail if a table still existed.
      onCreate(db);
    }

}
