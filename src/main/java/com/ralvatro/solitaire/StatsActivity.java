/*
 * Lists each player's games played and won per level by reading the grouped cursor from
 * StatsDataSource into one TextView.
 */
package com.ralvatro.solitaire;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

/* StatsActivity showing the games played and won per player and level */

public class StatsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_stats);

	StringBuilder stats = new StringBuilder(getString(R.string.stats_header));
	StatsDataSource datasource = new StatsDataSource(this);
	datasource.open();
	Cursor cursor = datasource.getStatistics();
	for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
	    // Column order follows getStatistics: player, level, then the played sum and the won sum.
	    stats.append(getString(R.string.stats_row, cursor.getString(0), cursor.getString(1),
		    cursor.getInt(2), cursor.getInt(3)));
	}
	// The cursor is closed before its data source, whose helper owns the database it reads.
	cursor.close();
	datasource.close();

	TextView t = (TextView) findViewById(R.id.stats_list);
	t.setText(stats);
    }
}
