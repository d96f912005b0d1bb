/*
 * Records one statistics row per game and sums the rows by player and level for display.
 * createStatistics stamps each row with the current day, and getStatistics returns an open cursor
 * that the caller must close. open must run before either.
 */
package com.ralvatro.solitaire;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one gamestatistics row for each return from a game, and adds them up per player and
 * level.
 */
public class StatsDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;

	public StatsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void createStatistics(String player, String level, int wins, int played) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.STA_COLUMN_PLAYER, player);
		values.put(MySQLiteHelper.STA_COLUMN_LEVEL, level);
		values.put(MySQLiteHelper.STA_COLUMN_WINS, wins);
		values.put(MySQLiteHelper.STA_COLUMN_PLAYED, played);
		// Locale.US keeps ASCII digits in the yyyy-MM-dd text whatever the device locale.
		values.put(MySQLiteHelper.STA_COLUMN_DATE,
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		database.insert(MySQLiteHelper.TABLE_STATISTICS, null, values);
	}

	/**
	 * One row per player and level: player, level, games played, games won.
	 */
	public Cursor getStatistics() {
		// Example: rows for Player at level E with played 1, wins 0 and played 1, wins 1 give one
		// row Player, E, 2, 1. The last argument orders the groups by player, then level.
		return database.query(MySQLiteHelper.TABLE_STATISTICS,
				new String[] { MySQLiteHelper.STA_COLUMN_PLAYER, MySQLiteHelper.STA_COLUMN_LEVEL,
						"sum(" + MySQLiteHelper.STA_COLUMN_PLAYED + ")",
						"sum(" + MySQLiteHelper.STA_COLUMN_WINS + ")" },
				null, null,
				MySQLiteHelper.STA_COLUMN_PLAYER + ", " + MySQLiteHelper.STA_COLUMN_LEVEL, null,
				MySQLiteHelper.STA_COLUMN_PLAYER + ", " + MySQLiteHelper.STA_COLUMN_LEVEL);
	}
}
