package com.ralvatro.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/* HelpActivity showing the game instructions */

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_help);

	int x;
	// One twentieth of the screen height in pixels, divided by scaledDensity because setTextSize
	// takes sp. For example, 1920 px at 3.0 gives 32 sp, about 96 px.
	x = (int) (SolitaireMainActivity.outMetrics.heightPixels / 20 / SolitaireMainActivity.outMetrics.scaledDensity);

	TextView t = (TextView) findViewById(R.id.HelpView);
	t.setTextSize(x);
	
	String message = this.getString(R.string.navodila);

	t.setText(message);

    }

    // The action method called when the button in Help activity is pressed.

    public void nextAction(View view) {

	Intent returnIntent = new Intent();
	setResult(RESULT_CANCELED, returnIntent);
	finish();
    }

}
