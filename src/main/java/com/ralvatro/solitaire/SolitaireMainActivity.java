/*
 * Runs the solitaire main menu: it reads sound, level, animation-speed and player-name settings
 * from a private SharedPreferences file, mutes or unmutes the system audio stream, scales a
 * background image to the screen and sizes the menu buttons. The static program_version picks the
 * branches that run: 1 uses the Amazon Games client with Whispersync and leaderboards, 2 shows a
 * first-run policy dialog and a Google interstitial ad, and 0 or 2 keep scores in local databases.
 * Buttons either swap the content view to the settings layout or start another activity with
 * request code 1. When that activity returns, onActivityResult rebuilds the menu and records any
 * nonzero static score and game counters. Every setting is saved through writeprofiles.
 */
package com.ralvatro.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.whispersync.GameDataMap;
import com.amazon.ags.api.whispersync.model.SyncableNumber;
import com.amazon.ags.api.whispersync.model.SyncableString;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumSet;

public class SolitaireMainActivity extends Activity {
	/**
	 * Screen width divided by 4 in setbuttonsizes or by 3 in setgamebuttonsizes; each method
	 * applies its own value to the buttons it finds.
	 */
	int button_width = 0;
	/**
	 * One sixteenth of the screen height in pixels, passed to setTextSize, which treats a bare
	 * number as sp; for example, a 1920-pixel-high screen gives 120.
	 */
	int title_height = 0;
	/**
	 * Intent extra key: the game gets "P" under it and the scoreboard gets "E" or "M".
	 */
	public final  static String PLAY_MESSAGE = "PLAY_MESSAGE";
	public final  static String LEVEL_MESSAGE = "LEVEL_MESSAGE";	
	public final  static String MOVES_MESSAGE = "MOVES_MESSAGE";	
	/**
	 * Holds "on" or "off"; any value other than exactly "on" leads to the system stream being
	 * muted.
	 */
	String profile_soundon;
	String profile_level_default;
	String profile_soundon_default;
	String profile_soundon_off;
	/**
	 * Difficulty code, "E" or "M"; it is static, so it outlives this instance and chooses the
	 * leaderboard and the rows written to the score tables.
	 */
	static String  profile_level;
	/**
	 * Holds "slow", "medium" or "fast"; any other value leaves the speed radio buttons as the
	 * layout sets them.
	 */
	static String  profile_animation_speed;
	/**
	 * Whispersync values, assigned only in onCreate when program_version is 1; every other use
	 * sits behind the same check, because otherwise they are null.
	 */
	SyncableNumber lastscore;
	SyncableString saved_profile_level;  
	SyncableString saved_profile_sound;
	SyncableString saved_profile_animation_speed;
	/**
	 * Chooses which platform branches run; with the value 2, the policy dialog, interstitial ad
	 * and local score tables are used.
	 */
	static int program_version = 2;
	

	/**
	 * Filled with the screen size in onCreate and used to scale the background bitmap.
	 */
	public static DisplayMetrics outMetrics = new DisplayMetrics();
   
	private static final String TAG = "SolitaireMainActivity" ;
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Set to false by newGame and true by savedGame, just before the settings layout is shown.
	 */
	static boolean saved_game = false;
	
	/**
	 * Decoded and scaled once in onCreate; onActivityResult reuses it instead of decoding it
	 * again.
	 */
	static   Bitmap bmp;
	
	/**
	 * Leaderboard id, replaced before each submission according to profile_level.
	 */
	private static String high_score = "high_score";
	private  AdLayout adView;
	public  static AdView mAdView; 
    /**
     * Replaced by a new instance on every loadintAd call.
     */
    public  static InterstitialAd interstitialAd;
    
	AmazonGamesClient agsClient;
	/**
	 * Static game results; games_played is reset after the stats row is written, and last_score
	 * after the score is stored.
	 */
	static String user_name = "";
	static int last_score = 0;
	static int games_played = 0;
	static int games_won = 0;
	static int low_score = 0;
	
	/**
	 * agsClient stays null until onServiceReady runs, so code that checks it for null skips
	 * leaderboard work until the service is ready.
	 */
	AmazonGamesCallback callback = new AmazonGamesCallback()
    {
        @Override
        public void onServiceNotReady(AmazonGamesStatus status)
        {
            Log.i(TAG, "onServiceNotReady: ");
        }

        @Override
        public void onServiceReady(AmazonGamesClient amazonGamesClient)
        {
            agsClient = amazonGamesClient;
            Log.i(TAG, "onServiceReady: ");
        }
    };

    /**
     * The feature set requested on every initialize call.
     */
    EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of( AmazonGamesFeature.Leaderboards, 
            AmazonGamesFeature.Whispersync );
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		SolitaireApp application = (SolitaireApp) getApplication();
		// Sends one screen-view hit to the app tracker each time the activity is created.
		Tracker t = application.getTracker(SolitaireApp.TrackerName.APP_TRACKER);
		   t.setScreenName(TAG);
		   t.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_solitaire_main);
		//get the amazon profile
		
			if(program_version == 1){
                // Whispersync is read right after initialize, so getValue can return null when
                // nothing has been synced yet.
                AmazonGamesClient.initialize( this, callback, myGameFeatures );
				GameDataMap gameDataMap = AmazonGamesClient.getWhispersyncClient().getGameData();
				lastscore = gameDataMap.getLatestNumber( "savedscore" );
				
				saved_profile_level = gameDataMap.getLatestString( "profilesize" ); 
				saved_profile_sound = gameDataMap.getLatestString( "profilesound" );
				saved_profile_animation_speed = gameDataMap.getLatestString( "profilespeed" );
				String testprofile_level = saved_profile_level.getValue();
				String testprofile_sound= saved_profile_sound.getValue();	
				String testprofile_speed= saved_profile_animation_speed.getValue();	
				
				// Null synced values are skipped, which keeps the local preference; a non-null
				// value overwrites it before the local reads below.
				if (testprofile_sound  !=  null )
				{
			        writeprofiles(getString(R.string.profile_soundon),testprofile_sound);
				}
				if (testprofile_level  !=  null )
				{
			        writeprofiles(getString(R.string.profile_level),testprofile_level);
				}
				if (testprofile_speed  !=  null )
				{
			        writeprofiles(getString(R.string.profile_animation_speed),testprofile_speed);
				}

			}
			
		if(program_version == 1 ){
			AdRegistration.enableLogging(false);
			AdRegistration.enableTesting(false);		
		}
		
		if(program_version == 1){
				LoadAd();
		}


		if( program_version == 2 ){
			 // A preferences file separate from preference_file, holding only the first-run flag.
			 final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
		        final boolean firstRun = settings.getBoolean("isFirstRun", true);
		        if (firstRun == true) {

		            new AlertDialog.Builder(this)
		                    .setTitle( getString(R.string.cookies))
		                    .setMessage(getString(R.string.policy_message))
		                    .setNeutralButton(getString(R.string.close_policy), new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                        	// The flag is cleared only by the close button, so if the
		                        	// dialog is dismissed any other way it appears again on the
		                        	// next launch.
		                        	settings.edit().putBoolean("isFirstRun", false).commit();
		                        }
		                    })
		                    .show();

		        }
		}

		if( program_version == 2){

		    loadintAd();

		}
		// Must follow setContentView, because it looks up views in the main layout.
		setbuttonsizes();
        Context context = getBaseContext();

		
		SharedPreferences sharedPref = context.getSharedPreferences(
			      getString(R.string.preference_file), Context.MODE_PRIVATE);
		
	
		String soundon_default = getResources().getString(R.string.profile_soundon_default);
		profile_soundon = sharedPref.getString(getString(R.string.profile_soundon), soundon_default );
	
		AudioManager mgr=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The comparison is case-sensitive, so only exactly "on" unmutes STREAM_SYSTEM.
		if(profile_soundon.equals("on"))
		{	
			mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		}
		else{
			mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
			
		}
		String profile_level_default= getResources().getString(R.string.profile_level_default);
		profile_level = sharedPref.getString(getString(R.string.profile_level), profile_level_default );	
        String defaultuserValue = getResources().getString(R.string.profile_username_default);
        user_name = sharedPref.getString(getString(R.string.profile_username), defaultuserValue);

		
		String profile_animation_speed_default= getResources().getString(R.string.profile_animation_speed_default);
		profile_animation_speed = sharedPref.getString(getString(R.string.profile_animation_speed), profile_animation_speed_default );	
		// Writes the speed back, so the file holds an explicit entry even when the default was
		// used.
		writeprofiles(getString(R.string.profile_animation_speed),profile_animation_speed);
		 this.getWindowManager().getDefaultDisplay()
	        .getMetrics(outMetrics);
		 Log.i(TAG, ": widthPixels,heightPixels : " +outMetrics.widthPixels +"."+ outMetrics.heightPixels);
	     
		    bmp = BitmapFactory.decodeResource(getResources(),
		    		   R.drawable.ozadjegame);
		   // Stretched to the exact screen pixels, so the image's aspect ratio is not kept.
		   bmp = Bitmap.createScaledBitmap(bmp, outMetrics.widthPixels,  outMetrics.heightPixels, true);
		    ImageView iv_background = (ImageView) findViewById(R.id.backgroundview);
		    iv_background.setImageBitmap(bmp);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(program_version == 1){
            // In version 1 the client is initialized again on every resume, paired with the
            // release in onPause.
            AmazonGamesClient.initialize( this, callback, myGameFeatures );
		}	
	}
	@Override
	public void onPause() {
		super.onPause();
		// Release happens only once the ready callback has stored a client.
		if( (program_version == 1) && (agsClient != null) ){
            AmazonGamesClient.release();
		}	
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        // newGame and savedGame swap the layout, so the menu layout is restored here. Neither
	        // requestCode nor resultCode is checked, so this runs after any launched activity
	        // returns.
	        setContentView(R.layout.activity_solitaire_main);
		    ImageView iv_background = (ImageView) findViewById(R.id.backgroundview);
		    iv_background.setImageBitmap(bmp);
			if(program_version == 1 ){
				AdRegistration.enableLogging(false);
				AdRegistration.enableTesting(false);		
			}
			
			if(program_version == 1){
					LoadAd();
			}

			if( program_version == 2){

				loadintAd();
			
			}
			// Sizes the menu buttons again and re-checks whether a saved game exists.
			setbuttonsizes();
			/**
			 * 
			 *update the user scores
			 */
			if(games_played > 0)
			{
			    // Writes one statistics row for the current user and level with the static win and
			    // play counts.
			    StatsDataSource statsdatasource = new StatsDataSource(this);
			    statsdatasource.open();
				if(last_score > 0)
				{
				}
			    statsdatasource.createStatistics(user_name, profile_level, games_won, games_played);
			    // Reset so the same games are not written again on the next return.
			    games_played = 0;
			    statsdatasource.close();
			}
			// The single | on booleans evaluates both sides but gives the same result as ||.
			if( (program_version  == 0 ) |(program_version  == 2  )  ){
				if(last_score>0){
					  ResultsDataSource datasource = new ResultsDataSource(this);
					  datasource.open();
					  // Each insert is paired with deleting the row getlowResult returns for this
					  // level, so the stored count does not grow whenever such a row exists.
					  datasource.createResult(user_name, profile_level, last_score);
					  // Zeroed here, so the version-1 block below sees no score in versions 0 and
					  // 2.
					  last_score = 0;
					  Result lowResult = datasource.getlowResult(profile_level);
					  if(lowResult != null){
						  datasource.deleteResult(lowResult);
					  }
					  datasource.close();
					
				}	
			  
			}
		
			
			//save to amazon
			if(
					(program_version  ==  1  )   & (last_score >0)
			)
			{
				// Without braces, this condition covers only the initialize call; the lines after
				// it always run.
				if(agsClient== null )
 		
			        AmazonGamesClient.initialize( this, callback, myGameFeatures );

			     long longScoreValue = last_score;
			     lastscore.set(last_score);
			// Submit a score to the leaderboard
				if(agsClient!= null )
				{
					LeaderboardsClient lbClient = agsClient.getLeaderboardsClient();
					 // Level "E" submits to "solitaire1" and any other level to "solitaire3".
					 if( profile_level.equals("E") )
					     high_score = "solitaire1";
					 else
					 high_score = "solitaire3";
					    
				    AGResponseHandle<SubmitScoreResponse> handle = 
				            lbClient.submitScore( high_score, longScoreValue );
				        handle.setCallback(new AGResponseCallback<SubmitScoreResponse>()
				        {
				            @Override
				            public void onComplete( SubmitScoreResponse result )
				            {
				                result.isError();
				            }
				        });
					
				}
				lastscore.set(last_score);
				saved_profile_level.set(profile_level);
				saved_profile_sound.set(profile_soundon);
				saved_profile_animation_speed.set(profile_animation_speed);

				// Pushes the score and the three profile values set just above.
				AmazonGamesClient.getWhispersyncClient().synchronize();


				 last_score = 0;	
			}
		
	    }	
	 
	 /**
	  * Returns true when the gamesaved table has at least one row with location 'M'. An empty
	  * cursor is already after the last row after moveToFirst, so the loop is skipped and false is
	  * returned. A new helper is made on each call and the database is closed before returning.
	  */
	 public boolean isgamesaved() {
		 boolean game_saved = false;
		 MySQLiteHelper dbHelper =  new MySQLiteHelper(SolitaireApp.getAppContext());
		    SQLiteDatabase database = dbHelper.getWritableDatabase();
		  
		    String[] myColumns = { "_id",
				    "location" , 
				    "line", 
				    "position",
				    "card"  };
		  
		    
		    // sort by ID
		   String sortOrder = "_ID ASC";

		   String selection = "location='M'";
		    
			    Cursor cursor = database.query(
		    		 "gamesaved", myColumns,selection , null,
					    null, null,   sortOrder);
		 
		    cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					
					game_saved = true;
				    cursor.moveToNext();
				}
				    cursor.close();
                    database.close();
                    return game_saved;
	 }
     public void setbuttonsizes(){
  	   DisplayMetrics metrics = new DisplayMetrics();
  	       
  	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
  	    int heightPixels = metrics.heightPixels;
  	    int widthPixels = metrics.widthPixels;

      	
  	   // For example, a 1080-pixel-wide screen gives 270-pixel buttons.
  	   button_width    = (widthPixels /4);
       title_height = (heightPixels /16);
   	
   		int density = getResources().getDisplayMetrics().densityDpi;
   		
   		// The density value is only logged; it does not change any size.
   		switch(density)
   		{
   		case DisplayMetrics.DENSITY_LOW:
   		    Log.i(TAG, ": DENSITY_LOW : ");        
   		break;
   		case DisplayMetrics.DENSITY_MEDIUM:
   		    Log.i(TAG, ": DENSITY_MEDIUM : ");
   		break;
   		case DisplayMetrics.DENSITY_HIGH:
   		    Log.i(TAG, ":  DENSITY_HIGH : ");
   		break;
   		case DisplayMetrics.DENSITY_XHIGH:
   		    Log.i(TAG, ":  DENSITY_XHIGH : ");
   		break;           
   	}
   		
   		
   		
   	    Button new_game = 
	              (Button) SolitaireMainActivity.this.findViewById(R.id.new_game);
   	    Button scoreboard = 
	              (Button) SolitaireMainActivity.this.findViewById(R.id.scoreboard);

   	    Button saved_game = 
	              (Button) SolitaireMainActivity.this.findViewById(R.id.saved_game);
   	   Button btnstats = 
	              (Button) SolitaireMainActivity.this.findViewById(R.id.btnstats);
   	   Button help_game = 
 	              (Button) SolitaireMainActivity.this.findViewById(R.id.help);

   	   
	       Button button_exit = 
	              (Button) SolitaireMainActivity.this.findViewById(R.id.button_exit);


	       
	       new_game.setWidth(button_width);

	       saved_game.setWidth(button_width);
	       // The saved-game button is enabled only when isgamesaved finds rows.
	       if( isgamesaved()){
	       saved_game.setEnabled(true);
	       }
	       else
	       saved_game.setEnabled(false);
	       
	       btnstats.setWidth(button_width);
	       scoreboard.setWidth(button_width);	   
	       help_game.setWidth(button_width);
	       button_exit.setWidth(button_width);
	      ///adjust the text title so that it scales with the screen
	   	   Typeface montserrat = Typeface.createFromAsset(getAssets(), "fonts/acce.ttf");
	   	   TextView titleView = (TextView) findViewById(R.id.title);
	   		// Makes the title text scale with the screen height.
	   		titleView.setTextSize(title_height);
	           
	   	    titleView.setTypeface(montserrat );
	   	    titleView.setTextColor(Color.WHITE);
	       Context context = getBaseContext();
	       
	 		SharedPreferences sharedPref = context.getSharedPreferences(
	 			      getString(R.string.preference_file), Context.MODE_PRIVATE);
	 		
	        String profile_level_default= getResources().getString(R.string.profile_level_default);
	        // Reloads the level from preferences, so profile_level matches the file after every
	        // menu rebuild.
	        profile_level = sharedPref.getString(getString(R.string.profile_level), profile_level_default );	 	      

   }
     

		/**
		 * this method sets the buttons size for controls to reflect there initial state
		 */
		public void setgamebuttonsizes(){
			   DisplayMetrics metrics = new DisplayMetrics();
			       
			    getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    int widthPixels = metrics.widthPixels;

		     				
				// For example, a 1080-pixel-wide screen gives 360-pixel buttons on the settings
				// layout.
				button_width    = (widthPixels/3 );

		    	int density = getResources().getDisplayMetrics().densityDpi;
		    	
		    	switch(density)
		    	{
		    	case DisplayMetrics.DENSITY_LOW:
		    	    Log.i(TAG, ": DENSITY_LOW : ");        
		    	break;
		    	case DisplayMetrics.DENSITY_MEDIUM:
		    	    Log.i(TAG, ": DENSITY_MEDIUM : ");
		    	break;
		    	case DisplayMetrics.DENSITY_HIGH:
		    	    Log.i(TAG, ":  DENSITY_HIGH : ");
		    	break;
		    	case DisplayMetrics.DENSITY_XHIGH:
		    	    Log.i(TAG, ":  DENSITY_XHIGH : ");
		    	break;           
		    }
		    		     
		    	  Button btnClassic = 
 	 	              (Button) SolitaireMainActivity.this.findViewById(R.id.btnClassic);

		    	   Button game_exit = 
		 	              (Button) SolitaireMainActivity.this.findViewById(R.id.game_exit);

		    	  btnClassic.setWidth(button_width);
		    	  game_exit.setWidth(button_width);
	               int soundFlag = 0;
			        int levelFlag = 0;
			  		String testprofile_sound= null;
		  		    String testprofile_level = null;
		  		    int speedFlag = 0;
			  		String testprofile_speed = null;

		  		    Context context = getBaseContext();		  		 	
		  	 		SharedPreferences sharedPref = context.getSharedPreferences(
		  	 			      getString(R.string.preference_file), Context.MODE_PRIVATE);
		  	 		
		  	  	
		  	 		String soundon_default = getResources().getString(R.string.profile_soundon_default);
		  	 		profile_soundon = sharedPref.getString(getString(R.string.profile_soundon), soundon_default );
		        	// In version 1 the current sound value is written back to the preferences
		        	// file.
		        	if(program_version == 1){
		  	 		if( soundFlag !=0 ){
			             profile_soundon = testprofile_sound;
		  	 			}
		        	writeprofiles(getString(R.string.profile_soundon), profile_soundon);
		        	}
		       	CheckBox cbsound = (CheckBox) findViewById(R.id.checkbox_sound);
 
		         
		         if(profile_soundon.equals("on") )
		        	 cbsound.setChecked(true);
		         else
		        	 cbsound.setChecked(false);
		         
			  		String profile_level_default= getResources().getString(R.string.profile_level_default);
			        profile_level = sharedPref.getString(getString(R.string.profile_level), profile_level_default );
		        	if(program_version == 1 ){
			  	 		if( levelFlag !=0 ){
			             profile_level = testprofile_level;
			  	 			}
			        	writeprofiles(getString(R.string.profile_level), profile_level);
		        	}

			        RadioButton easy= (RadioButton) findViewById(R.id.easy);
			        RadioButton medium= (RadioButton) findViewById(R.id.medium);

			        // A level that is neither "E" nor "M" leaves both radio buttons as the layout
			        // defines them.
			        if(profile_level.equals("E"))
		        	 {
			        easy.setChecked(true);
	                 medium.setChecked(false);
		        	 }
			         if(profile_level.equals("M"))
			        {easy.setChecked(false);
	                 medium.setChecked(true);
		            }
			         
			         TextView tv = ( TextView) this.findViewById(R.id.textViewResult);
			         EditText et = ( EditText) this.findViewById(R.id.edit_message);
			         
			         //hide the edit text stuff from full versions
			         	
					if((program_version  == 0 ) |(program_version  == 2 )){
						 // The player-name field is shown only in versions 0 and 2; version 1
						 // hides it.
						 tv.setVisibility(View.VISIBLE);
						 et.setVisibility(View.VISIBLE);
					}
					else
					{
				         tv.setVisibility(View.GONE);
				         et.setVisibility(View.GONE);
					}
			  		      
			        // The watcher is attached before setText below, so that call fires
			        // afterTextChanged and writes the current name back once.
			        et.addTextChangedListener(new TextWatcher() {

				         public void afterTextChanged(Editable s) {
				        	 // Every edit is committed to preferences and copied to the static
				        	 // user_name used for score rows.
				        	 String player = et.getText().toString();
				        	 writeprofiles(getString(R.string.profile_username),player );
				        	 user_name = player;
				        }

				         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				        }

				         public void onTextChanged(CharSequence s, int start, int before, int count) {
				        }
				    });
					et.setText(user_name);
		
					
					 RadioButton rb_slow = (RadioButton) findViewById(R.id.speedslow);
				          RadioButton rb_medium = (RadioButton) findViewById(R.id.speedmedium);
				          RadioButton rb_fast  = (RadioButton) findViewById(R.id.speedfast);
				          
				          
				        	 if(profile_animation_speed.equals("slow"))
				        	 {
				        		 rb_slow.setChecked(true);
				        		 rb_medium.setChecked(false);
				        		 rb_fast.setChecked(false);
				        	 }
				        	 if(profile_animation_speed.equals("medium"))
				        	 {
				        		 rb_slow.setChecked(false);
				        		 rb_medium.setChecked(true);
				        		 rb_fast.setChecked(false);
				        	 }
				        	 if(profile_animation_speed.equals("fast"))
				        	 {
				        		 rb_slow.setChecked(false);
				        		 rb_medium.setChecked(false);
				        		 rb_fast.setChecked(true);
				        	 }

			        	// In version 1 the speed value is written back in the same way as the
			        	// sound and level.
			        	if(program_version == 1 ){
			  	 		if( speedFlag !=0 ){
			  	 			profile_animation_speed = testprofile_speed;
			  	 			}
			  	 		
			  	 		writeprofiles(getString(R.string.profile_animation_speed), profile_animation_speed);
			        	}

					
	}
	
		  /**
		   * Ends the activity and then the whole process.
		   */
		  public void exitProgram(View view) {
				finish();
				System.exit(0);
			  }

		  
		  public void exitgame(View view) {
				finish();
				System.exit(0);
			  }
		  		/**
		  		 * Click handler for the easy radio button. It sets both buttons so they stay
		  		 * exclusive, saves "E", and in version 1 also stores it in Whispersync.
		  		 */
		  		public void seteasy(View view) {
		  			
		  	        RadioButton easy= (RadioButton) findViewById(R.id.easy);
		  	        RadioButton medium= (RadioButton) findViewById(R.id.medium);		  			
	        	 easy.setChecked(true);
                 medium.setChecked(false);
	        	 profile_level = "E";
	        	 writeprofiles(getString(R.string.profile_level), profile_level);
	        	if(program_version == 1 ){ 
	        	 saved_profile_level.set(profile_level);
	        	}
		  		}
		  		/**
		  		 * Mirror of seteasy for "M".
		  		 */
		  		public void setmedium(View view) {
		  			
		  	        RadioButton easy= (RadioButton) findViewById(R.id.easy);
		  	        RadioButton medium= (RadioButton) findViewById(R.id.medium);		  			
	        	 easy.setChecked(false);
                 medium.setChecked(true);
                 profile_level = "M";
                 writeprofiles(getString(R.string.profile_level), profile_level);
                 if(program_version == 1 ){ 
		  		saved_profile_level.set(profile_level);
                 }
		  		}
		  		/**
		  		 * Click handler for the slow speed button. It clears the other two speed buttons,
		  		 * saves "slow", and in version 1 also stores it in Whispersync.
		  		 */
		  		public void setspeedslow(View view) {
		           RadioButton rb_slow = (RadioButton) findViewById(R.id.speedslow);
		           RadioButton rb_medium = (RadioButton) findViewById(R.id.speedmedium);
		           RadioButton rb_fast  = (RadioButton) findViewById(R.id.speedfast);
        	 rb_slow.setChecked(true);
        	 rb_medium.setChecked(false);
        	 rb_fast.setChecked(false);
        	 profile_animation_speed = "slow";
        	 writeprofiles(getString(R.string.profile_animation_speed), profile_animation_speed);
        	if(program_version == 1 ){ 

        	 saved_profile_animation_speed.set(profile_animation_speed);
        	}
		  		}
		  		/**
		  		 * Same pattern as setspeedslow for "medium".
		  		 */
		  		public void setspeedmedium(View view) {
		  	           RadioButton rb_slow = (RadioButton) findViewById(R.id.speedslow);
			           RadioButton rb_medium = (RadioButton) findViewById(R.id.speedmedium);
			           RadioButton rb_fast  = (RadioButton) findViewById(R.id.speedfast);

		  			
	        	 rb_slow.setChecked(false);
	        	 rb_medium.setChecked(true);
              	 rb_fast.setChecked(false);
              	 profile_animation_speed = "medium";
              	 writeprofiles(getString(R.string.profile_animation_speed), profile_animation_speed);
              	if(program_version == 1 ){ 

              	 saved_profile_animation_speed.set(profile_animation_speed);
              	}
		  		}
		  		/**
		  		 * Same pattern as setspeedslow for "fast".
		  		 */
		  		public void setspeedfast(View view) {
		  	           RadioButton rb_slow = (RadioButton) findViewById(R.id.speedslow);
			           RadioButton rb_medium = (RadioButton) findViewById(R.id.speedmedium);
			           RadioButton rb_fast  = (RadioButton) findViewById(R.id.speedfast);
		  			
	        	 rb_slow.setChecked(false);
	        	 rb_medium.setChecked(false);
              	 rb_fast.setChecked(true);
              	 profile_animation_speed = "fast";
              	 writeprofiles(getString(R.string.profile_animation_speed), profile_animation_speed);
                if(program_version == 1 ){ 
              	 saved_profile_animation_speed.set(profile_animation_speed);
                }
		  		}


		  		/**
		  		 * Reads the checkbox after it has toggled, then sets the mute and the saved value
		  		 * to match it.
		  		 */
		  		public void oncheckboxsound(View view) {
		  			  CheckBox cbsound = (CheckBox) findViewById(R.id.checkbox_sound);
		      		AudioManager mgr=(AudioManager)getSystemService(Context.AUDIO_SERVICE);

		  			if(cbsound.isChecked())
		  				profile_soundon = "on";
		  			else
		  				profile_soundon = "off";
		  			if(cbsound.isChecked())
		  			{	
		  				mgr.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		  			}
		  			else{
		  				mgr.setStreamMute(AudioManager.STREAM_SYSTEM, true);
		  				
		  			}
		  		    writeprofiles(getString(R.string.profile_soundon), profile_soundon);
		  		  if(program_version == 1 ){ 
		  		    saved_profile_sound.set(profile_soundon);
		  		    }
		  		}
		  		

				/**
				 * Saves one string under the given key in preference_file. A null value is
				 * skipped, so the existing entry is kept. commit writes synchronously before
				 * returning.
				 */
				public void writeprofiles(String profile, String value)
				{
			  		    Context context = getBaseContext();
			
		               SharedPreferences sharedPref = 
		                         context.getSharedPreferences(getString(R.string.preference_file), Context.MODE_PRIVATE);

		                          SharedPreferences.Editor editor = sharedPref.edit();
		                          if(value != null){
			  		                 editor.putString(profile,  value );
						                          editor.commit();
		                          }
		                          

				}

				  /** Called when the user clicks the new game button */
				  public void newGame(View view) {
					// Replaces the menu with the settings layout inside this activity;
					// setgamebuttonsizes must come after, because its views exist only in that
					// layout.
					setContentView(R.layout.newgame);
					setgamebuttonsizes(); 
					saved_game = false;
				   }
				  
				  /** Called when the user clicks the saved game button */
				  public void savedGame(View view) {
 				        Context context = getBaseContext();
			  	  		
 						SharedPreferences sharedPref = context.getSharedPreferences(
							      getString(R.string.preference_file), Context.MODE_PRIVATE);
						
						String profile_level_default = getResources().getString(R.string.profile_level_default);
  		  		        profile_level = sharedPref.getString(getString(R.string.profile_level), profile_level_default );
  		  		        
  						  MySQLiteHelper dbHelper =  new MySQLiteHelper(SolitaireApp.getAppContext());
  						    SQLiteDatabase database = dbHelper.getWritableDatabase();
  						  
  						    String[] myColumns = { "_id",
  								    "location" , 
  								    "line", 
  								    "position",
  								    "card"  };
  						  
  						    // sort by ID
  						   String sortOrder = "_ID ASC";

  						   // Rows with location 'L' are read to get the level of the saved game.
  						   String selection = "location='L'";
  						    
  							    Cursor cursor = database.query(
  						    		 "gamesaved", myColumns,selection , null,
  								    null, null,   sortOrder);
  						 
  						    cursor.moveToFirst();
  						    Saved savedresult = null;
  								while (!cursor.isAfterLast()) {
  									// Each row overwrites the level in _id order, so the last row
  									// decides: card 3 gives "M" and any other value gives "E".
  									// With no rows, the preference value is kept.
  									savedresult = SavedDataSource.cursorToSaved(cursor);
  									if(savedresult.card == 3)
  										profile_level = "M";
  									else
  										profile_level = "E";
  									
  								    cursor.moveToNext();
  								}
  								    cursor.close();
  					               database.close();
			  	 			
								// Saves the level taken from the saved game, so the settings
								// screen and the game use it.
								writeprofiles(getString(R.string.profile_level), profile_level);
 
  		  		        
						setContentView(R.layout.newgame);
						setgamebuttonsizes(); 
						saved_game = true;
					
				   }
				  
				/** Called when the user clicks the classic game button */
				  public void runClassic(View view) {
					  // Versions 0, 1 and 2 start the same game intent with the current level; any
					  // other version starts nothing.
					  if(program_version  == 1 ){
					  Intent intent = new Intent(this, GameActivity.class);
					  intent.putExtra(PLAY_MESSAGE, "P");
					  intent.putExtra(LEVEL_MESSAGE,profile_level);
					  startActivityForResult( intent, 1);					
				  }

					  if((program_version  == 2 )|(program_version  == 0 ) ){
						  Intent intent = new Intent(this, GameActivity.class);
						  intent.putExtra(PLAY_MESSAGE, "P");
						  intent.putExtra(LEVEL_MESSAGE,profile_level);
						  startActivityForResult( intent, 1);					
					  }
				}
				
				  
				  
				  /** Called when the user clicks the scoreboard button */
				  public void executeScore(View view) {
					  if((program_version  == 0 ) |(program_version  == 2 )){
						  Intent intent = new Intent(this, ScoreBoardActivity.class);
						  // Passes last_score as decimal text, for example "0" once
						  // onActivityResult has reset it.
						  String moves_played = Integer.toString(last_score);
						  intent.putExtra(MOVES_MESSAGE, moves_played);
						  // Any level other than "E" is sent as "M".
						  if(profile_level.equals("E"))
							  intent.putExtra(PLAY_MESSAGE, "E");
						  else
							  intent.putExtra(PLAY_MESSAGE, "M");
						  startActivityForResult( intent, 1);					
					  }

					  // Versions 1 and 3 show the leaderboard overlay only when the Amazon Games
					  // client reports it is initialized.
					  if(((program_version  == 1 )  |(program_version  == 3 )) && AmazonGamesClient.isInitialized()){
				          LeaderboardsClient lbClient= agsClient.getLeaderboardsClient();
				          lbClient.showLeaderboardsOverlay(); 
					 }
					 
				}
				
				
				  /** Called when the user clicks the statistics button */
				  public void executeStats(View view) {
					  Intent intent = new Intent(this, StatsActivity.class);
 					 // Uses request code 1 like the other screens, so returning from it also
 					 // rebuilds the menu in onActivityResult.
 					 startActivityForResult( intent, 1); 
				}
				  
				  
				  /** Called when the user clicks the help button */
				  public void executeHelp(View view) {
					 Intent intent = new Intent(this, HelpActivity.class);
					
					startActivityForResult( intent, 1);					 
					
			   }


			

			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				// Returns true without adding any items.
				return true;
			}
			

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
			
				return super.onOptionsItemSelected(item);
			}

	
			
		    public  void LoadAd()
		    {
		    }


		    public  void loadintAd()
		    {
		    	// A new interstitial is made on each call, both from onCreate and from every
		    	// onActivityResult.
		    	interstitialAd = new InterstitialAd(this);

		    	// Insert the Ad Unit ID
		    	interstitialAd.setAdUnitId(this.getResources().getString(R.string.ad_unit_id_primary));
		   
	    		 AdRequest adRequest = new AdRequest.Builder().build();

		    	// Set AdListener for the InterstitialAd
		    	interstitialAd.setAdListener(new AdListener(){
		    	@Override
		    	public void onAdLoaded() {
		    		// The ad is shown as soon as it finishes loading, over whatever screen is
		    		// current at that moment.
		    		interstitialAd.show();
		    	}
		    	});
		         interstitialAd.loadAd(adRequest);
		    }

}
