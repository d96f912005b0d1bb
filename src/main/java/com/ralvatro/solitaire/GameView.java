/*
 * Draws a card-solitaire table on a SurfaceView and manages the game on that surface. The
 * constructor loads the button and card-back bitmaps, plus a background decoded at a sample size
 * chosen from the screen metrics. onSizeChanged then scales the background to the view, and
 * resizeRect lays out the buttons, card sizes and tableau geometry. surfaceCreated resets the
 * shared GameActivity state, deals a new game or restores a saved one from SQLite, and starts a
 * GameThread that calls onDraw each frame. surfaceDestroyed stops and joins that thread.
 */
package com.ralvatro.solitaire;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "GameView";
    
    int Yoffset;

    static int bgrH;
    int bgrW;
    /**
     * These start from the display metrics in setup and are replaced by the view's real size in
     * onSizeChanged.
     */
    static int screenH, screenW;

    Rect fromRect1, toRect1;
    
    int board_size=2;
    
    GameThread thread;

    int inSampleSize = 1;
    
    boolean ballFingerMove;

    int orientation = 0;

    int portrait = 1, landscape = 2;

    int density=0;
    float xdpi = 0, ydpi = 0;

    // frames per second counter
    int framesCount = 0;
    int framesCountAvg = 0;
    long framesTimer = 0;

    long timeNow, timePrev = 0, now;
    long timePrevFrame = 0, timeDelta;

    /**
     * Source rectangles for the five button bitmaps, each covering 0..255 by 0..399 of its image.
     */
    Rect fromCancelRect = new Rect(0, 0, 255, 399);
    Rect fromUndoRect = new Rect(0, 0, 255, 399);
    Rect fromMoveRect = new Rect(0, 0, 255, 399);
    Rect fromRestartRect = new Rect(0, 0, 255, 399);
    Rect fromSaveRect = new Rect(0, 0, 255, 399);

    Rect toCancelRect, toRestartRect;
    static Rect toSaveRect, toUndoRect, toMoveRect;

    /**
     * One destination rectangle per card slot, 54 entries, all allocated in the constructor.
     */
    Rect[] toCardRect = new Rect[54];

    Paint fpsPaint = new Paint();

    Paint waterPaint = new Paint();

    int bounce;

    Bitmap bgr;

    static Cards cards;
    Bitmap cardback;

    // Tableau geometry

    int fieldw;
    int fieldh;

    Bitmap cardcancel, cardsave, cardrestart, cardmove, cardundo;

    Bitmap activecard1, activecard2;

    Rect fromCardRect;
    /**
     * Static, so a new GameView reuses the same tableau object; surfaceCreated reinitialises it
     * before each game.
     */
    static Tableau tableau = new Tableau();

    public GameView(Context context) {
	super(context);
	Log.i(TAG, "GameView(Context context)");

	setup();

	for (int i = 0; i < 54; i++) {
	    toCardRect[i] = new Rect();
	}
	cardback = BitmapFactory.decodeResource(getResources(),
			R.drawable.back_blue);
	cardcancel = BitmapFactory.decodeResource(getResources(),
		R.drawable.cancel_card);
	cardsave = BitmapFactory.decodeResource(getResources(),
		R.drawable.save_card);
	cardrestart = BitmapFactory.decodeResource(getResources(),
		R.drawable.shuffle_card);
	cardmove = BitmapFactory.decodeResource(getResources(),
		R.drawable.move_card);
	cardundo = BitmapFactory.decodeResource(getResources(),
		R.drawable.undo_card);
	fromCardRect = new Rect();

	// setup runs again here so screenW and screenH hold the display metrics just before the sample
	// size is derived from them.
	setup();
	// A 320x200 display gives 4. At 2, 400 and 640 still cover it; at 4, 200 and 320 still cover
	// it; at 8, 100 no longer does. So the background is decoded, and Cards is built, with a
	// sample size of 4.
	inSampleSize = calculateInSampleSize(screenW, screenH);

	cards = new Cards(inSampleSize);

	final BitmapFactory.Options options = new BitmapFactory.Options();
	options.inSampleSize = inSampleSize;
	options.inJustDecodeBounds = false;
	bgr = BitmapFactory.decodeResource(getResources(), R.drawable.ozadje,
		options);

	// This runs before the first onSizeChanged, while bgrW and fieldw are still 0, so the
	// rectangles built now are empty until onSizeChanged calls resizeRect again.
	resizeRect();

	getHolder().addCallback(this);

	setFocusable(true);

    }

    /**
     * Doubles the sample size while the 1280x800 reference, divided by the doubled size, still
     * covers the request. For 640x400: 1 becomes 2 (640x400 fits exactly) and stops at 2. Any
     * height over 400 or width over 640 returns 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        Log.i(TAG, ": inSampleSize reqWidth :" + reqWidth + ","+reqHeight);

	if ( 1600 < reqHeight && 2560 < reqWidth) {
	    inSampleSize = 1;
	
	} else {
	
	    while (800 / (inSampleSize * 2) >= reqHeight
                    && 1280 / (inSampleSize * 2) >= reqWidth) {
		inSampleSize *= 2;
	    }
	}


	Log.i(TAG, ": inSampleSize :" + inSampleSize);
	return inSampleSize;
    }

    public void setup() {
	screenW = SolitaireMainActivity.outMetrics.widthPixels;
	screenH = SolitaireMainActivity.outMetrics.heightPixels;
    }

    /**
     * Splits the view into a right-hand column one tenth of the width wide and four quarter-height
     * rows. Undo, save, restart and cancel go down that column and move goes at top left; the card
     * size and column start are then passed to the tableau and cards. For a 1280x800 view, undo
     * spans 1151..1279 by 0..199 and cancel spans 1151..1279 by 599..799.
     */
    public void resizeRect() {
	// The touch bounds given to GameActivity use screenH, while the drawn rectangles use bgrH. The
	// two agree once onSizeChanged has set both to the view height.
	GameActivity.buttonleft = bgrW * 9 / 10;
	GameActivity.buttonright = bgrW;
	GameActivity.buttontop = screenH * 2 / 4;
	GameActivity.buttonup = screenH * 3 / 4;
	GameActivity.buttondown = screenH;

	toMoveRect = new Rect(0, 
			0, 
			(bgrW / 10) -1, 
			(bgrH * 1 / 4) - 1);

	toUndoRect =
		new Rect((bgrW * 9 / 10) - 1,
			0,
			(bgrW) - 1,
			(bgrH * 1 / 4) - 1);
	toSaveRect =
		new Rect((bgrW * 9 / 10) - 1, 
			 (bgrH * 1 / 4) - 1,
			(bgrW) - 1, 
			(bgrH * 2 / 4) - 1);
	toRestartRect =
		new Rect((bgrW * 9 / 10) - 1, 
			(bgrH * 2 / 4) - 1,
			(bgrW) - 1,
			(bgrH * 3 / 4) - 1);
	toCancelRect =
		new Rect((bgrW * 9 / 10) - 1,
			(bgrH * 3 / 4) - 1, 
			(bgrW) - 1, 
			(bgrH) - 1);


	fromRect1 = new Rect(0, 0, bgrW, bgrH);
	toRect1 = new Rect(0, 0, bgrW, bgrH);

	fpsPaint.setTextSize(screenH / 16);
	waterPaint.setColor(Color.BLUE);

	fpsPaint.setTypeface(Typeface.DEFAULT_BOLD);
	fpsPaint.setTextSize(screenH / 16);

	int Xpos;

	int Xsize;
	int Ysize;

	Xsize = fieldw;
	Ysize = fieldh;

	Xpos = bgrW/10;

	// The vertical step between cards in a column, one twentieth of the view height.
	// drawactivecards uses the same step to fan a held stack.
	Yoffset = bgrH/20;

	Log.e(TAG, "Xpos,... :" + Xpos+","+Xsize+","+Ysize+","+Yoffset);

	tableau.setTableau(Xpos, Xsize, Ysize,
		bgrW, bgrH,Yoffset);
	cards.setcarddimensions(Xsize , Ysize);
	// Source area of a card bitmap: 256x400 divided by the sample size, so 0..127 by 0..199 when
	// inSampleSize is 2.
	fromCardRect.set(0, 0, (256/inSampleSize) - 1, (400/inSampleSize) - 1);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
	super.onSizeChanged(w, h, oldw, oldh);
	screenW = w;
	screenH = h;
	// Starts from a ten-by-four grid of cells, then shrinks one side to a 100:140 width-to-height
	// card shape.
	fieldw = screenW/10;
	fieldh = screenH/4;

	Log.i(TAG, " set fieldw,fieldh : " + fieldw + "," + fieldh);

	// Integer math. For 1280x800, fieldw 128 and fieldh 200 give a ratio of 156, so fieldh becomes
	// 179. For 2400x1080, 240 and 270 give 112, so fieldw becomes 192. Both tests use the first
	// ratio, so at most one side changes.
	int ratio = fieldh*100/fieldw;

        if ( ratio > 140) fieldh = fieldw*140/100;
        if ( ratio < 140) fieldw = fieldh*100/140;

	Log.i(TAG, " reset fieldw,fieldh,ratio : " + fieldw + "," + fieldh + "," + ratio);

	density = GameActivity.density;
	xdpi = GameActivity.xdpi;
	ydpi = GameActivity.ydpi;
	// The background is rescaled and bgrW and bgrH are set before resizeRect runs, because
	// resizeRect reads them.
	bgr = Bitmap.createScaledBitmap(bgr, w, h, true);
	bgrW = w;
	bgrH = h;

	resizeRect();
	fpsPaint.setTextSize(screenH / 16);

    }



    public void drawgrid(Canvas canvas, Paint fpsPaint) {

	// Walks 7 columns of up to 20 slots. An empty column gets a placeholder at its first slot
	// only, and each slot holding a card index of 0 or more draws that card into the tableau's
	// rectangle.
	for (int i = 0; i < 7; i++) {
	    for ( int j=0; j < 20; j++ ) {
		int activecard = tableau.gettableaucard(i,j);

		if (activecard==-1&j==0) {
		    canvas.drawBitmap(cards.getCardEmpty(), 
				fromCardRect,
				tableau.getTableau(i,j), 
				null);
		}
		if (activecard > -1 ) {
		    canvas.drawBitmap(cards.getCardbmp(activecard), 
				    fromCardRect,
				    tableau.getTableau(i,j), 
				    null);
		}
	    }

	}
    }

    /**
     * Draws up to 13 held cards, each shifted down by j * Yoffset so they fan like a column. Slots
     * holding -1 are skipped.
     */
    public void drawactivecards(Canvas canvas, Paint fpsPaint) {

	for (int j = 0; j < 13; j++) {
		int drawcard = cards.activecards[j];
		if (drawcard > -1) {
		    canvas.drawBitmap(cards.getCardbmp(drawcard), 
				fromCardRect,
			      cards.toCardRect(Yoffset*j), 
				null);
		}
	}


    }


    public void drawdeck(Canvas canvas, Paint fpsPaint) {

	// A -1 in deckcards[0] is treated as an empty stock and shown as a placeholder; otherwise a
	// card back is drawn.
	if (tableau.deckcards[0]==-1) {
	    canvas.drawBitmap(cards.getCardEmpty(), 
			fromCardRect,
			tableau.getDeck(), 
			null);
	} else {
	    canvas.drawBitmap(cards.getCardBackbmp(), 
			fromCardRect,
			tableau.getDeck(), 
			null);
	}


    }

    public void drawwaste(Canvas canvas, Paint fpsPaint) {

	// Runs from slot 2 down to slot 0, so slot 0 is painted last and sits on top. The placeholder
	// appears only when slot 0 is empty.
	for (int i = 2; i > -1; i--) {
		int activecard = tableau.wastecards[i];
		if (activecard > -1) {
		    canvas.drawBitmap(cards.getCardbmp(activecard), 
				fromCardRect,
				tableau.getWaste(i), 
				null);
		} else {
		    if (i==0) {
			    canvas.drawBitmap(cards.getCardEmpty(), 
					fromCardRect,
					tableau.getWaste(i), 
					null);
		    }
		}

	}
    }

    public void drawfoundation(Canvas canvas, Paint fpsPaint) {

	// For each of the four piles, finds the last filled slot: the first -1 at k sets last to k -
	// 1, and setting k to 13 ends the scan.
	for ( int i=0; i < 4; i++ ) {
		
	    int last = -1;

		for ( int k=0; k < 13; k++ ) {
		    if (tableau.foundationcards[i][k]==-1) {
			    last=k-1;
			    k = 13;
		    }
		}
		// A full pile has no -1 to stop at, so slot 12 is chosen here. With slots 0..2 filled,
		// last is 2 and card [i][2] is shown. With slot 0 empty, last is -1 and the foundation
		// placeholder is drawn.
		if ( tableau.foundationcards[i][12] != -1 ) last = 12;

		int activecard = -1;
		if ( last > -1 ) activecard = tableau.foundationcards[i][last];

		if (activecard > -1) {
		    canvas.drawBitmap(cards.getCardbmp(activecard), 
				fromCardRect,
				tableau.getFoundation(i), 
				null);
		} else {
		    canvas.drawBitmap(cards.getCardFoundationbmp(), 
				fromCardRect,
				tableau.getFoundation(i), 
				null);
		    
		}


	    
	}
    }

	@Override
	public void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	
	    // The painting order sets the stacking: background, tableau, stock, waste and foundations,
	    // then the held cards over them, then the button bitmaps and move count on top.
	    canvas.drawBitmap(bgr, fromRect1, toRect1, null);
	
	    drawgrid( canvas, fpsPaint);
	    drawdeck( canvas, fpsPaint);
	    drawwaste( canvas, fpsPaint);
	    drawfoundation( canvas, fpsPaint);
	    drawactivecards( canvas, fpsPaint);
	    
	    now = System.currentTimeMillis();

	    canvas.drawBitmap(cardcancel, fromCancelRect, toCancelRect, null);
	    canvas.drawBitmap(cardrestart, fromRestartRect, toRestartRect, null);
	    canvas.drawBitmap(cardsave, fromSaveRect, toSaveRect, null);
	    canvas.drawBitmap(cardundo, fromUndoRect, toUndoRect, null);
	    canvas.drawBitmap(cardmove, fromMoveRect, toMoveRect, null);


	    
	    fpsPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    fpsPaint.setTextSize(screenH / 12);

	    // Shows the move counter near the left edge, about 22% of the way down the view.
	    String movemessage = String.valueOf(GameActivity.yourturns);
	    if (movemessage != "") {
		canvas.drawText(movemessage, (bgrW * 1 / 100),
			(screenH*22 / 100), fpsPaint);
	    }

	    fpsPaint.setTextSize(screenH / 12);

	framesCount++;

	    // Each time more than a second has passed, framesCountAvg takes that window's frame count
	    // and the counter restarts.
	    if (now - framesTimer > 1000) {
		framesTimer = now;
		framesCountAvg = framesCount;
		framesCount = 0;
	    }

	} // end onDraw(Canvas canvas)

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
	    int height) {
    }

    /**
     * Reads saved rows whose location is 'M' in ascending id order. Each row overwrites yourturns
     * with its card column, so the row with the highest id decides the move count. With no such
     * rows, moveToFirst leaves the cursor past the end, the loop does nothing and yourturns is
     * unchanged.
     */
    public void getsavedmoves() {

	MySQLiteHelper dbHelper = new MySQLiteHelper(
		SolitaireApp.getAppContext());
	SQLiteDatabase database = dbHelper.getWritableDatabase();

	String[] myColumns = { MySQLiteHelper.SAV_COLUMN_ID,
		MySQLiteHelper.SAV_COLUMN_LOCATION,
		MySQLiteHelper.SAV_COLUMN_LINE,
		MySQLiteHelper.SAV_COLUMN_POSITION, 
		MySQLiteHelper.SAV_COLUMN_CARD };

	String whereClause = MySQLiteHelper.SAV_COLUMN_LOCATION + "='M'";
	String whereArgs[] = null;
	String groupBy = null;
	String having = null;
	String orderBy = MySQLiteHelper.SAV_COLUMN_ID + " ASC";

	Cursor cursor = database.query(MySQLiteHelper.TABLE_SAVED, myColumns,
		whereClause, whereArgs, groupBy, having, orderBy);

	Log.i(TAG, " getsavedmoves() :");

	cursor.moveToFirst();
	while (!cursor.isAfterLast()) {
	    Saved savedresult = SavedDataSource.cursorToSaved(cursor);
	    Log.i(TAG, " in cursor() :" + savedresult.location
		    + savedresult.card);

	    if (savedresult.location.equals("M")) {
		GameActivity.yourturns = savedresult.card;
	    }

	    cursor.moveToNext();
	}
	// Make sure to close the cursor
	cursor.close();
	database.close();


    }

    public void surfaceCreated(SurfaceHolder holder) {

	// The thread is created here but started only at the end, after the tableau is dealt or
	// restored, so its first frame never sees a half-built table.
	thread = new GameThread(getHolder(), this);
	thread.setRunning(true);

	GameSetup.sound_shuffle();

	GameActivity.player = 0;
	GameActivity.yourturns = 0;
	GameActivity.startTime = 0;
	GameActivity.activeobject1 = -1;
	GameActivity.activeobject2 = -1;

	SolitaireMainActivity.last_score = 0;
	SolitaireMainActivity.games_played = 0;
	SolitaireMainActivity.games_won = 0;

	GameActivity.autoplay = -1;

	// cardsinit and initstack run in both branches; only the tableau setup differs between a new
	// deal and a restore.
	cards.cardsinit();
	GameActivity.initstack();

	if (!SolitaireMainActivity.saved_game) {
	    tableau.inittableau();
	    tableau.initdeckcards();
	    tableau.initfoundationcards();
	    tableau.inittableaucards();

	    tableau.shuffle();

	    tableau.decktotableau(cards);
	    
	} else {

		tableau.inittableau();
		tableau.initdeckcards();
		tableau.cleardeckcards();
		tableau.initfoundationcards();
		tableau.inittableaucards();

		// Restores the tableau, move count and card faces from the saved table. The saved rows are
		// then deleted, so a later start finds no stored game.
		tableau.getsavedgame();
		getsavedmoves();
		cards.cardfacesinit();
		cards.getsavedgame();
		
		  SavedDataSource saveddatasource = new SavedDataSource(SolitaireApp.getAppContext());
		  saveddatasource.open();
		  saveddatasource.clearSaved();
		  saveddatasource.close();
	    }
	thread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

	// tell the thread to shut down and wait for it to finish
	// this is a clean shutdown

	boolean retry = true;
	// Clearing the flag ends the loop after its current pass. join then blocks until run returns,
	// retrying if interrupted, so the thread is finished before the surface goes away.
	thread.setRunning(false);
	while (retry) {
	    try {
		thread.join();
		retry = false;
	    } catch (InterruptedException e) {
		// we will try it again and again...
	    }
	}
    }




}
