/*
 * Stores and reads finished-game results through a SQLite helper. createResult inserts a row,
 * getResults and getlowResult share one filtered, ordered query, and cursorToResult maps each row
 * by column index. open must run before any read or write, since every method uses the database
 * field it sets, and close releases the helper.
 */
package com.ralvatro.solitaire;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the gameresults table. Fewer turns is a better result; each level keeps its
 * ten best.
 */
public class ResultsDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order here fixes the indexes cursorToResult reads: 0 id, 1 player, 2 points, 3 type.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_PLAYER, MySQLiteHelper.COLUMN_POINTS,
			MySQLiteHelper.COLUMN_TYPE };

	public ResultsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void createResult(String player, String game_type, int points) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_PLAYER, player);
		values.put(MySQLiteHelper.COLUMN_POINTS, points);
		values.put(MySQLiteHelper.COLUMN_TYPE, game_type);
		database.insert(MySQLiteHelper.TABLE_RESULTS, null, values);
	}

	public void deleteResult(Result result) {
		database.delete(MySQLiteHelper.TABLE_RESULTS, MySQLiteHelper.COLUMN_ID + " = ?",
				new String[] { String.valueOf(result.getId()) });
	}

	/**
	 * The level's results, fewest turns first.
	 */
	public List<Result> getResults(String game_type) {
		List<Result> results = new ArrayList<Result>();
		Cursor cursor = queryResults(game_type, " ASC");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			results.add(cursorToResult(cursor));
		}
		cursor.close();
		return results;
	}

	/**
	 * The level's result with the most turns, while the level holds more than ten results;
	 * else null.
	 */
	public Result getlowResult(String game_type) {
		Result result = null;
		Cursor cursor = queryResults(game_type, " DESC");
		// With exactly ten rows nothing is returned, so trimming starts only at the eleventh.
		// Example: turns 100 to 109 plus a new 50 give eleven rows, DESC puts 109 first, and that
		// row is returned.
		if (cursor.getCount() > 10 && cursor.moveToFirst()) {
			result = cursorToResult(cursor);
		}
		cursor.close();
		return result;
	}

	private Cursor queryResults(String game_type, String order) {
		// Ties on points fall back to the id in the same direction, so ascending lists the lower
		// id first and descending returns the higher id as the worst.
		return database.query(MySQLiteHelper.TABLE_RESULTS, allColumns,
				MySQLiteHelper.COLUMN_TYPE + " = ?", new String[] { game_type },
				null, null, MySQLiteHelper.COLUMN_POINTS + order + ", " + MySQLiteHelper.COLUMN_ID + order);
	}

	private Result cursorToResult(Cursor cursor) {
		Result result = new Result();
		result.setId(cursor.getLong(0));
		result.setResult(cursor.getString(1), cursor.getString(3), cursor.getInt(2));
		return result;
	}
}
