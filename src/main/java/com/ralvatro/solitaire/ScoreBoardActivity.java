/*
 * Builds the scoreboard text for one level from ResultsDataSource and shows it in a single
 * TextView.
 */
package com.ralvatro.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/* ScoreBoardActivity showing the best results of one level, fewest turns first */

public class ScoreBoardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Intent intent = getIntent();

	setContentView(R.layout.activity_score_board);

	String level = intent.getStringExtra(SolitaireMainActivity.PLAY_MESSAGE);
	// The extra must hold a decimal integer string, or Integer.parseInt throws
	// NumberFormatException.
	int moves = Integer.parseInt(intent.getStringExtra(SolitaireMainActivity.MOVES_MESSAGE));

	// Only "E" picks the easy heading; any other level gets the medium one.
	StringBuilder board = new StringBuilder(getString(
		level.equals("E") ? R.string.scoreboard_easy : R.string.scoreboard_medium));
	ResultsDataSource datasource = new ResultsDataSource(this);
	datasource.open();
	for (Result result : datasource.getResults(level)) {
	    board.append(getString(R.string.scoreboard_row, result.player, result.points));
	}
	datasource.close();
	// Zero or a negative count adds no last-game line.
	if (moves > 0) {
	    board.append(getString(R.string.scoreboard_last, moves));
	}

	TextView t = (TextView) findViewById(R.id.score_list);
	t.setText(board);
    }
}
