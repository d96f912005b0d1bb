/*
 * Keeps the saved-game rows: createSaved inserts one row per card placement, clearSaved empties
 * the table, and cursorToSaved turns a queried row back into a Saved. open must be called before
 * the writing methods.
 */
package com.ralvatro.solitaire;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes and clears the rows of the gamesaved table.
 */
public class SavedDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	public SavedDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Saved createSaved(String location, int line, int position, int card) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.SAV_COLUMN_LOCATION, location);
		values.put(MySQLiteHelper.SAV_COLUMN_LINE, line);
		values.put(MySQLiteHelper.SAV_COLUMN_POSITION, position);
		values.put(MySQLiteHelper.SAV_COLUMN_CARD, card);
		database.insert(MySQLiteHelper.TABLE_SAVED, null, values);

		// The returned object is built from the arguments, not read back from the table, so it
		// carries no row id.
		Saved saved = new Saved();
		saved.location = location;
		saved.line = line;
		saved.position = position;
		saved.card = card;
		return saved;
	}

	public void clearSaved() {
		// A null where clause deletes every row, so the whole saved position goes at once.
		database.delete(MySQLiteHelper.TABLE_SAVED, null, null);
	}

	/**
	 * Reads the row under the cursor, with the columns _id, location, line, position, card.
	 */
	public static Saved cursorToSaved(Cursor cursor) {
		Saved saved = new Saved();
		saved.location = cursor.getString(1);
		saved.line = cursor.getInt(2);
		saved.position = cursor.getInt(3);
		saved.card = cursor.getInt(4);
		return saved;
	}
}
