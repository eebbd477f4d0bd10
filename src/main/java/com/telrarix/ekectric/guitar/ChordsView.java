/*
 * Custom Android view for a guitar chord player: a grid of chord buttons at the top, six string
 * lanes below, and optional arrow and edit buttons under the grid. Each button's pick is saved in
 * the activity's private preferences as "root.type" and parsed into a six-character fret string
 * from per-root resource arrays. pushButton copies that string into stringsFrets, and touches in
 * the lane area play that string's fret sample from a SoundPool. A worker thread holds the view's
 * lock while it builds the pool and queues 30 samples. Until every sample has reported back,
 * onDraw shows a blurred loading screen and touches play nothing.
 */
package com.telrarix.ekectric.guitar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Must be created with a ChordsActivity as its context, since the constructor casts the context to
 * that type.
 */
public class ChordsView extends View {

	/**
	 * Hit and draw areas of the chord buttons, one per chord. Only a loaded onDraw fills in their
	 * coordinates, so they stay empty until then. press and move test touches against them.
	 */
	private Rect[]	buttonsRects;

	private Bitmap	buttonNormal, buttonSelected;

	private int		buttonWidth, buttonHeight;

	private Context	ctx;

	private Rect	srcGRect;

	private Rect	dstGRect;

	private Bitmap	gBitmap;

	private int		width, height, stringWidth;

	private Paint	text;

	private Rect	buttonSrcRect;

	/**
	 * Fret per string for the selected chord, filled by pushButton: -1 for an 'x' in the chord
	 * string, otherwise that digit. The sample table only has columns for frets 0 to 4.
	 */
	private int[]	stringsFrets;

	/**
	 * Root index picked in the first edit dialog; secondDialog switches on it, with 12 meaning an
	 * open chord and no second dialog.
	 */
	private int		choice;

	/**
	 * Lane that last sounded; together with upped it stops a held or sliding finger from
	 * retriggering the same string.
	 */
	private int		lastPlayedString;

	/**
	 * Index of the highlighted chord button; the arrow advances it and wraps it back to 0 after
	 * the last button.
	 */
	private int		selectedButton;

	private Bitmap	arrowBitmap;

	private Rect	arrowSrcRect, editSrcRect;

	private Bitmap	editBitmap;

	private boolean	mute;

	private boolean	playSelected;

	/**
	 * Raw resource ids per string and fret, as returned by SoundManager for the current effect;
	 * load() passes the first five of each string's row to the pool.
	 */
	private int[][]	sounds;

	/**
	 * Created by sound() on a worker thread and replaced on each effect change; touch code plays
	 * from it only while isLoaded() holds.
	 */
	public SoundPool			soundPool;

	/**
	 * Count of load-complete callbacks from the current pool; 30 means all six strings by five
	 * frets have reported, and it is reset to 0 before a pool is released.
	 */
	private int					loaded		= 0;

	/**
	 * Set once the first draw has decoded the blurred background and built the source and
	 * destination rectangles.
	 */
	private boolean				blurLoaded	= false;

	/**
	 * Sample ids returned by SoundPool.load, indexed [string][fret] with frets 0 to 4.
	 */
	private int[][]				ids;

	/**
	 * Default shared preferences holding display and sound options; the chord picks live
	 * separately in the activity's private preferences.
	 */
	public SharedPreferences	sp;

	private boolean				arrowButton;

	private boolean				arrowPressed	= false;

	/**
	 * Whether the sharp background has replaced the blurred one; cleared on an effect change so
	 * the blurred image shows again while sounds reload.
	 */
	private boolean				bitmapLoaded	= false;

	private boolean				editButton;

	private boolean				editPressed		= false;

	/**
	 * While set, a chord button tap opens the edit dialogs instead of strumming, and sliding
	 * across lanes is ignored.
	 */
	private boolean				editMode;

	private int					pressedString;
	private ChordsActivity		ca;

	/**
	 * Number of chord buttons, from the chordsNumber preference with default 12; a value of 25
	 * switches the grid from four columns to five.
	 */
	private int					chordsNumber;

	/**
	 * actualEffect selects the SoundManager sample set; previousEffect lets the listener tell
	 * whether it really changed.
	 */
	private int					previousEffect, actualEffect;

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; without
	 * this reference the listener could be garbage collected and stop firing.
	 */
	public OnSharedPreferenceChangeListener	listener;

	/**
	 * Labels drawn on the buttons, parallel to chords.
	 */
	private String[]	chordsNames;

	/**
	 * Six-character fret strings per button, one character per string, each a digit or 'x'.
	 */
	private String[]	chords;

	/**
	 * Rebuilds every per-button array at the current chordsNumber. Each button's pick is read
	 * under key chord<i> from the activity's private preferences, or taken from getDefaultChord,
	 * then converted once into frets and once into a label. Both converters overwrite the shared
	 * chordsStrings and chordsNamesArray fields as a side effect. The arrays are sized here, so
	 * this must run again whenever chordsNumber changes.
	 */
	private void chords(){
		this.buttonsRects = new Rect[this.chordsNumber];

		for( int i = 0; i < this.chordsNumber; i++ ){
			this.buttonsRects[ i ] = new Rect();
		}

		this.chords = new String[ this.chordsNumber ];
		for( int i = 0; i < this.chordsNumber; i++ ){
			this.chords[ i ] = this.getChord( this.ca.getPreferences(Context.MODE_PRIVATE)
			        .getString( String.format( "chord%d", i ), this.getDefaultChord( i ) ) );
		}

		this.chordsNames = new String[ this.chordsNumber ];
		for( int i = 0; i < this.chordsNumber; i++ ){
			this.chordsNames[ i ] = this.getChordName( this.ca.getPreferences(Context.MODE_PRIVATE)
			        .getString( String.format( "chord%d", i ), this.getDefaultChord( i ) ) );
		}
		
		this.invalidate();
	}

	/**
	 * Most recently loaded fret-string and label arrays for one root; getChord, getChordName and
	 * the dialog handlers reload them before each use, so their content reflects only the last
	 * call.
	 */
	private String[]	chordsNamesArray;
	private String[]	chordsStrings;

	/**
	 * Order matters: chords() must fill the chord arrays before pushButton(0) reads them, and
	 * loadBitmaps() must create the paints and the arrow and edit rectangles before the first draw
	 * or touch uses them.
	 */
	public ChordsView(Context context) {
		super( context );
		this.ctx = context;
		this.ca = (ChordsActivity) this.ctx;
		this.choice = 1;

		this.stringsFrets = new int[ 6 ];
		for( int i = 0; i < 6; i++ ){
			this.stringsFrets[ i ] = 0;
		}
		this.lastPlayedString = -1;
		this.selectedButton = 0;

		this.sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
		this.mute = this.sp.getBoolean( "muteStrings", false );
		this.playSelected = this.sp.getBoolean( "playSelected", false );
		this.arrowButton = this.sp.getBoolean( "arrow", true );
		this.editButton = this.sp.getBoolean( "edit", true );
		this.sounds = new int[ 6 ][ 13 ];
		this.actualEffect = Integer.parseInt( this.sp.getString( "effect", "0" ) );
		// Starting equal means the listener rebuilds sounds only when the effect preference
		// actually differs.
		this.previousEffect = this.actualEffect;
		// The option is stored as a string, so it is parsed here; a non-numeric value would throw
		// NumberFormatException.
		this.chordsNumber = Integer.parseInt( this.sp.getString( "chordsNumber", "12" ) );

		this.chords();

		// sounds must be set before the worker starts, because load() reads it.
		this.sounds = SoundManager.getSound( this.actualEffect );

		// Pool creation and the 30 load calls run off the UI thread while holding the view's lock,
		// so the listener cannot release the pool mid-load. sound() must come first because load()
		// uses the pool it creates.
		new Thread( new Runnable(){

			@Override
			public void run(){
				synchronized( ChordsView.this ){
					ChordsView.this.sound();

					ChordsView.this.load();
				}
			}
		} ).start();

		// Fires on a change to any key in the default preferences and re-reads every option,
		// without looking at which key changed.
		this.listener = new OnSharedPreferenceChangeListener(){

			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key){
				ChordsView.this.mute = ChordsView.this.sp.getBoolean( "muteStrings", false );
				ChordsView.this.playSelected = ChordsView.this.sp.getBoolean( "playSelected", false );
				ChordsView.this.arrowButton = ChordsView.this.sp.getBoolean( "arrow", true );
				ChordsView.this.editButton = ChordsView.this.sp.getBoolean( "edit", true );
				ChordsView.this.previousEffect = ChordsView.this.actualEffect;
				ChordsView.this.actualEffect = Integer.parseInt( ChordsView.this.sp.getString( "effect", "0" ) );
				// Only a changed count rebuilds the chord arrays; picks come back from the private
				// preferences, so saved edits survive the rebuild.
				if( ChordsView.this.chordsNumber != Integer.parseInt( ChordsView.this.sp.getString( "chordsNumber", "12" ) ) ){
					ChordsView.this.chordsNumber = Integer.parseInt( ChordsView.this.sp
					        .getString( "chordsNumber", "12" ) );
					ChordsView.this.chords();
				}

				if( ChordsView.this.previousEffect != ChordsView.this.actualEffect ){
					// The old pool is released before the new worker thread builds a replacement,
					// and only once a worker still loading, which holds the view's lock, is done.
					// Touch handlers and isLoaded() use soundPool only once loaded is back at 30,
					// which cannot happen before the new pool has finished loading.
					synchronized( ChordsView.this ){
						ChordsView.this.loaded = 0;
						ChordsView.this.soundPool.release();
						ChordsView.this.soundPool = null;
						ChordsView.this.sounds = SoundManager.getSound( ChordsView.this.actualEffect );
					}
					// Clearing the flag makes the next loaded draw decode the sharp image again.
					// Until then the blurred image chosen below is shown, using the same size
					// thresholds as onDraw.
					ChordsView.this.bitmapLoaded = false;

					if( (ChordsView.this.getHeight() > 960) || (ChordsView.this.getWidth() > 960) ){
						ChordsView.this.gBitmap = BitmapFactory.decodeResource( ChordsView.this.ctx.getResources(),
						        R.drawable.gryf1280_blur );
					}
					else if( (ChordsView.this.getHeight() > 800) || (ChordsView.this.getWidth() > 800) ){
						ChordsView.this.gBitmap = BitmapFactory.decodeResource( ChordsView.this.ctx.getResources(),
						        R.drawable.gryf960_blur );
					}
					else{
						ChordsView.this.gBitmap = BitmapFactory.decodeResource( ChordsView.this.ctx.getResources(),
						        R.drawable.gryf800_blur );
					}

					// The redraw is queued with post so it runs on the view's thread after this
					// callback returns.
					Runnable invalidateRunnable = new Runnable(){
						public void run(){
							ChordsView.this.invalidate();
						}
					};
					ChordsView.this.post( invalidateRunnable );

					// A fresh worker builds and fills the new pool; it can take the lock only
					// after the release above has finished.
					new Thread( new Runnable(){

						@Override
						public void run(){
							synchronized( ChordsView.this ){
								ChordsView.this.sound();

								ChordsView.this.load();
							}
						}
					} ).start();
				}
			}
		};

		this.sp.registerOnSharedPreferenceChangeListener( this.listener );

		this.editMode = false;
		// Starting true lets the very first lane touch play.
		this.upped = true;

		chordsNamesArray = this.getResources().getStringArray( R.array.CchordType );
		chordsStrings = this.getResources().getStringArray( R.array.Cstrings );
		
		// Selects the first chord so stringsFrets holds real frets before any touch arrives.
		this.pushButton( 0 );

		this.loadBitmaps();

		// Asks the activity's globalModel whether an interstitial may be shown now and shows it if
		// so; sound() repeats this check once all samples are loaded.
		if( ca.globalModel.canShowInterstitial() ){
			ca.globalModel.showInterstitial();
		}
	}

	private void disableEditMode(){
		this.editMode = false;
		this.invalidate();
	}

	/**
	 * First step of editing a button: lists roots from R.array.chordRoot. The tapped row index
	 * becomes choice, which secondDialog then uses to pick the type list; position is final so the
	 * listener can carry it.
	 */
	private void editChord(final int position){

		AlertDialog.Builder builder = new AlertDialog.Builder( this.ctx );

		AlertDialog alert;

		builder.setTitle( R.string.edit_chord_root_title );
		builder.setItems( R.array.chordRoot, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				ChordsView.this.choice = which;
				ChordsView.this.secondDialog( position );
			}
		} );
		alert = builder.create();
		alert.show();
	}

	private void enableEditMode(){
		this.editMode = true;
		this.invalidate();
	}

	/**
	 * Turns a saved pick into a fret string. The format is either Open, or root digits, a dot and
	 * a one- or two-digit type index. Example "11.0": charAt(1) is '1', so the root is "11" and
	 * the type starts at index 3, giving 0 and entry 0 of Bstrings. Example "0.12": root "0", and
	 * type "1" plus the digit '2' gives 12.
	 */
	private String getChord(String chord){
	
		if( chord.equals("Open") ){
			return "000000";
		}

		String rootText = "" + chord.charAt( 0 );
		if( chord.charAt( 1 ) != '.' ){
			rootText += chord.charAt( 1 );
		}
		String chordTypeText;
		if( chord.charAt( 1 ) == '.' ){
			chordTypeText = "" + chord.charAt( 2 );
			// The second type digit is taken only when it exists and is numeric.
			if( (chord.length() > 3) && (chord.charAt( 3 ) >= '0') && (chord.charAt( 3 ) <= '9') ){
				chordTypeText += chord.charAt( 3 );
			}
		}
		else{
			chordTypeText = "" + chord.charAt( 3 );
			if( (chord.length() > 4) && (chord.charAt( 4 ) >= '0') && (chord.charAt( 4 ) <= '9') ){
				chordTypeText += chord.charAt( 4 );
			}
		}

		int root = Integer.parseInt( rootText );
		int chordType = Integer.parseInt( chordTypeText );

		// The root selects which per-root resource array to read, and the type then indexes into
		// it.
		switch( root ){
			case 0:
				this.chordsStrings = this.getResources().getStringArray( R.array.Cstrings );
				break;
			case 1:
				this.chordsStrings = this.getResources().getStringArray( R.array.C2strings );
				break;
			case 2:
				this.chordsStrings = this.getResources().getStringArray( R.array.Dstrings );
				break;
			case 3:
				this.chordsStrings = this.getResources().getStringArray( R.array.D2strings );
				break;
			case 4:
				this.chordsStrings = this.getResources().getStringArray( R.array.Estrings );
				break;
			case 5:
				this.chordsStrings = this.getResources().getStringArray( R.array.Fstrings );
				break;
			case 6:
				this.chordsStrings = this.getResources().getStringArray( R.array.F2strings );
				break;
			case 7:
				this.chordsStrings = this.getResources().getStringArray( R.array.Gstrings );
				break;
			case 8:
				this.chordsStrings = this.getResources().getStringArray( R.array.G2strings );
				break;
			case 9:
				this.chordsStrings = this.getResources().getStringArray( R.array.Astrings );
				break;
			case 10:
				this.chordsStrings = this.getResources().getStringArray( R.array.A2strings );
				break;
			case 11:
				this.chordsStrings = this.getResources().getStringArray( R.array.Bstrings );
				break;
		}

		return this.chordsStrings[ chordType ];
	}
	
	/**
	 * Parses the same format as getChord but indexes the per-root label arrays, so a saved pick
	 * gives a label that matches its frets; Open maps to the literal label "Open".
	 */
	private String getChordName(String chord){

		if( chord.equals("Open") ){
			return "Open";
		}
	
		String rootText = "" + chord.charAt( 0 );
		if( chord.charAt( 1 ) != '.' ){
			rootText += chord.charAt( 1 );
		}
		String chordTypeText;
		if( chord.charAt( 1 ) == '.' ){
			chordTypeText = "" + chord.charAt( 2 );
			if( (chord.length() > 3) && (chord.charAt( 3 ) >= '0') && (chord.charAt( 3 ) <= '9') ){
				chordTypeText += chord.charAt( 3 );
			}
		}
		else{
			chordTypeText = "" + chord.charAt( 3 );
			if( (chord.length() > 4) && (chord.charAt( 4 ) >= '0') && (chord.charAt( 4 ) <= '9') ){
				chordTypeText += chord.charAt( 4 );
			}
		}

		int root = Integer.parseInt( rootText );
		int chordType = Integer.parseInt( chordTypeText );

		 switch( root ){
			case 0:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.CchordType );
				break;
			case 1:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.C2chordType );
				break;
			case 2:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.DchordType );
				break;
			case 3:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.D2chordType );
				break;
			case 4:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.EchordType );
				break;
			case 5:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.FchordType );
				break;
			case 6:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.F2chordType );
				break;
			case 7:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.GchordType );
				break;
			case 8:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.G2chordType );
				break;
			case 9:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.AchordType );
				break;
			case 10:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.A2chordType );
				break;
			case 11:
				this.chordsNamesArray = this.getResources().getStringArray( R.array.BchordType );
				break;
		}

		 return this.chordsNamesArray[ chordType ]; 
	}

	/**
	 * Default pick per button index in the saved root.type format. Positions 0 to 13 pair roots 0,
	 * 2, 4, 5, 7, 9, 11 with types 0 and 1; position 14 is Open; 15 to 24 pair roots 1, 3, 6, 8,
	 * 10; any other index gets 12.0. With the default 12 buttons only the first twelve are used.
	 */
	private String getDefaultChord(int position){
		String result;

		switch( position ){
			case 0:
				result = "0.0";
				break;
			case 1:
				result = "0.1";
				break;
			case 2:
				result = "2.0";
				break;
			case 3:
				result = "2.1";
				break;
			case 4:
				result = "4.0";
				break;
			case 5:
				result = "4.1";
				break;
			case 6:
				result = "5.0";
				break;
			case 7:
				result = "5.1";
				break;
			case 8:
				result = "7.0";
				break;
			case 9:
				result = "7.1";
				break;
			case 10:
				result = "9.0";
				break;
			case 11:
				result = "9.1";
				break;
			case 12:
				result = "11.0";
				break;
			case 13:
				result = "11.1";
				break;
			case 14:
				result = "Open";
				break;
			case 15:
				result = "1.0";
				break;
			case 16:
				result = "1.1";
				break;
			case 17:
				result = "3.0";
				break;
			case 18:
				result = "3.1";
				break;
			case 19:
				result = "6.0";
				break;
			case 20:
				result = "6.1";
				break;
			case 21:
				result = "8.0";
				break;
			case 22:
				result = "8.1";
				break;
			case 23:
				result = "10.0";
				break;
			case 24:
				result = "10.1";
				break;
			default:
				result = "12.0";
				break;
		}

		return result;
	}

	/**
	 * True only after exactly 30 load callbacks, one per entry of ids; the callback's status is
	 * not checked, so a failed load still counts.
	 */
	private boolean isLoaded(){

		return this.loaded == 30;
	}

	/**
	 * Queues all 30 samples into the current pool and records their ids. An id can be played only
	 * after its load callback arrives, which isLoaded gates. Must run after sound() on the same
	 * thread so soundPool exists.
	 */
	private void load(){
		this.ids = new int[ 6 ][ 5 ];
		for( int i = 0; i < 6; i++ ){
			this.ids[ i ] = new int[ 5 ];
		}

		for( int string = 0; string < 6; string++ ){
			for( int fret = 0; fret < 5; fret++ ){
				this.ids[ string ][ fret ] = this.soundPool.load( this.ctx, this.sounds[ string ][ fret ], 1 );
			}
		}
	}

	/**
	 * Creates the label and loading paints, decodes the button, arrow and edit images with
	 * full-image source rectangles, and allocates the arrow and edit destination rectangles that
	 * onDraw later fills in. The loading paint uses the spackle.ttf asset font.
	 */
	private void loadBitmaps(){
		this.text = new Paint();
		this.text.setColor( Color.BLACK );
		this.text.setStyle( Style.FILL );
		this.text.setTextAlign( Align.CENTER );
		this.text.setAntiAlias( true );

		this.buttonNormal = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.button_normal_small );
		this.buttonSelected = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.button_selected_small );
		this.arrowBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.arrow );
		this.editBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.menu_button_wide );

		this.buttonSrcRect = new Rect();
		this.buttonSrcRect.left = 0;
		this.buttonSrcRect.right = this.buttonNormal.getWidth();
		this.buttonSrcRect.top = 0;
		this.buttonSrcRect.bottom = this.buttonNormal.getHeight();
		this.arrowSrcRect = new Rect();
		this.arrowSrcRect.left = 0;
		this.arrowSrcRect.right = this.arrowBitmap.getWidth();
		this.arrowSrcRect.top = 0;
		this.arrowSrcRect.bottom = this.arrowBitmap.getHeight();
		this.editSrcRect = new Rect();
		this.editSrcRect.left = 0;
		this.editSrcRect.top = 0;
		this.editSrcRect.right = this.editBitmap.getWidth();
		this.editSrcRect.bottom = this.editBitmap.getHeight();
		this.arrowDstRect = new Rect();
		this.editDstRect = new Rect();

		this.font = Typeface.createFromAsset( this.ctx.getAssets(), "spackle.ttf" );

		this.loadText = new Paint();
		this.loadText.setColor( Color.LTGRAY );
		this.loadText.setStyle( Style.FILL );
		this.loadText.setTextAlign( Align.CENTER );
		this.loadText.setAntiAlias( true );
		this.loadText.setTypeface( this.font );
	}

	/**
	 * Set while a second finger is down; move handling is skipped then because it only reads the
	 * first pointer.
	 */
	private boolean	isMulti;

	/**
	 * Single-finger slide handling. It ignores points outside the view, above the bottom of the
	 * last button row, on the arrow, or in edit mode. Otherwise the lane under the finger plays
	 * once on entering it. Staying in the lane that just played is skipped until a lift sets
	 * upped.
	 */
	private void move(float x, float y){

		if( (y > this.dstGRect.bottom) || (y < this.dstGRect.top) || (x < this.dstGRect.left)
		        || (x > this.dstGRect.right) ){
			return;
		}

		if( (y < this.buttonsRects[ this.chordsNumber - 1 ].bottom)
		        || ((this.arrowButton) && (this.arrowDstRect.contains( (int) x, (int) y )))
		        || (this.editMode) ){
			return;
		}

		// Lane width is width / 6. Example width 725: stringWidth is 120, x = 250 gives 249 / 120
		// = 2, while x = 724 gives 6, which the clamp turns into 5.
		this.pressedString = (int) ((x - 1) / this.stringWidth);
		if( this.pressedString > 5 ){
			this.pressedString = 5;
		}

		if( (this.lastPlayedString == this.pressedString) && (!this.upped) ){
			return;
		}

		// A muted string ('x') sounds its open-string sample only when the muteStrings option is
		// off.
		if( this.stringsFrets[ this.pressedString ] == -1 ){
			if( (!this.mute) && (this.isLoaded()) ){
				this.soundPool.play( this.ids[ this.pressedString ][ 0 ], 1, 1, 1, 0, 1f );
			}
		}
		else{
			if( this.isLoaded() ){
				this.soundPool.play( this.ids[ this.pressedString ][ this.stringsFrets[ this.pressedString ] ], 1, 1, 1,
				        0, 1f );
			}
		}

		this.lastPlayedString = this.pressedString;
		this.upped = false;
	}

	/**
	 * True after a finger lift or a strum; lets the next touch sound even on the lane that played
	 * last.
	 */
	private boolean	upped;
	
	/**
	 * Handles a new finger, in this order. Outside the view it returns. The arrow advances the
	 * selection, and the edit button leaves edit mode or opens the activity's options menu. Below
	 * the last button row the lane plays as in move. Then any chord button containing the point is
	 * selected and either opens the editor or strums. A press that reaches the end turns edit mode
	 * off.
	 */
	private void press(float x, float y){
	
		// dstGRect is null until the first draw, so a touch before then throws here and the catch
		// simply ignores it.
		try{
			if( (y > this.dstGRect.bottom) || (y < this.dstGRect.top) || (x < this.dstGRect.left)
					|| (x > this.dstGRect.right) ){
				return;
			}	
		} catch ( Exception e ){
			return;
		}

		if( (this.arrowButton) && (this.arrowDstRect.contains( (int) x, (int) y )) && (!this.editMode) ){

			this.arrowPressed = true;

			if( this.selectedButton < this.chordsNumber - 1 ){
				this.pushButton( this.selectedButton + 1 );
			}
			else{
				this.pushButton( 0 );
			}

			this.invalidate();

			return;
		}

		if( (this.editButton) && (this.editDstRect.contains( (int) x, (int) y )) ){

			this.editPressed = true;

			if( this.editMode ){
				this.disableEditMode();
			}
			else{
				this.ca.openOptionsMenu();
			}

			this.invalidate();

			return;
		}

		// Same lane and mute logic as move, except that it also runs in edit mode.
		if( y > this.buttonsRects[ this.chordsNumber - 1 ].bottom ){
			this.pressedString = (int) ((x - 1) / this.stringWidth);
			if( this.pressedString > 5 ){
				this.pressedString = 5;
			}

			if( (this.lastPlayedString != this.pressedString) || (this.upped) ){
				if( this.stringsFrets[ this.pressedString ] == -1 ){
					if( (!this.mute) && (this.isLoaded()) ){
						this.soundPool.play( this.ids[ this.pressedString ][ 0 ], 1, 1, 1, 0, 1f );
					}
				}
				else{
					if( this.isLoaded() ){
						this.soundPool.play( this.ids[ this.pressedString ][ this.stringsFrets[ this.pressedString ] ],
						        1, 1, 1, 0, 1f );

					}
				}

				this.lastPlayedString = this.pressedString;

				this.upped = false;
			}
		}

		for( int i = 0; i < this.chordsNumber; i++ ){
			if( this.buttonsRects[ i ].contains( (int) x, (int) y ) ){
				this.pushButton( i );
				
				this.invalidate();
				// Returning here skips the disableEditMode call at the end, so edit mode stays on
				// while the dialogs are open.
				if( this.editMode ){
					this.editChord( i );
					return;
				}

				if( (this.playSelected) && (y < this.buttonsRects[ this.chordsNumber - 1 ].bottom) ){
					for( int j = 0; j < 6; j++ ){
						if( this.stringsFrets[ j ] != -1 ){
							final int string = j;
							// Strum: each sounding string j plays after j * 25 ms, so string 0
							// plays at once and string 5 after 125 ms. The runnable re-reads
							// stringsFrets when it fires, so changing the chord inside that window
							// plays the new frets. Its range check drops strings that became muted
							// or whose fret lies outside the loaded 0 to 4.
							new Handler().postDelayed( new Runnable(){

								@Override
								public void run(){
									if( (string > 5) || (string < 0) || (ChordsView.this.stringsFrets[ string ] > 4)
									        || (ChordsView.this.stringsFrets[ string ] < 0) ){
										return;
									}

									if( ChordsView.this.isLoaded() ){

										ChordsView.this.soundPool.play(
										        ChordsView.this.ids[ string ][ ChordsView.this.stringsFrets[ string ] ],
										        1, 1, 1, 0, 1f );
									}
								}
							}, j * 25 );

							// Marks the finger as lifted so a following lane touch plays even on
							// lastPlayedString.
							this.upped = true;
						}
					}
				}
			}
		}

		// Any other press made while editing ends edit mode.
		if( this.editMode ){
			this.disableEditMode();
		}
	}

	/**
	 * Selects a button and decodes its six-character fret string into stringsFrets; each character
	 * must be 'x' or a digit, or parseInt throws. It does not redraw, so callers invalidate.
	 */
	private void pushButton(int selectedButton){
		this.selectedButton = selectedButton;

		String chord;

		chord = chords[ selectedButton ];

		for( int i = 0; i < 6; i++ ){
			if( chord.charAt( i ) == 'x' ){
				this.stringsFrets[ i ] = -1;
			}
			else{
				this.stringsFrets[ i ] = Integer.parseInt( "" + chord.charAt( i ) );
			}
		}
	}

	/**
	 * Second editing step, keyed by the root in choice. For roots 0 to 11 it lists that root's
	 * types. A pick stores the fret string and label, then commits root.which under
	 * chord<position> synchronously so chords() reads it back the same way. It then selects the
	 * button. Example: root 9 and row 1 save "9.1". Root 12 sets an open chord at once, with no
	 * dialog.
	 */
	private void secondDialog(final int position){

		AlertDialog.Builder builder;

		switch( this.choice ){
			case 0:
				builder = new AlertDialog.Builder( ctx );

				AlertDialog alert;
				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.CchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Cstrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.CchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
			break;
			case 1:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.C2chordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.C2strings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.C2chordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 2:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.DchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Dstrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.DchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 3:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.D2chordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.D2strings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.D2chordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 4:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.EchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Estrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.EchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 5:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.FchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Fstrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.FchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 6:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.F2chordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.F2strings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.F2chordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 7:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.GchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Gstrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.GchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 8:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.G2chordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.G2strings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.G2chordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 9:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.AchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Astrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.AchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 10:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.A2chordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.A2strings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.A2chordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;
			case 11:
				builder = new AlertDialog.Builder( ctx );

				builder.setTitle( R.string.edit_chord_title );
				builder.setItems( R.array.BchordType, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						ChordsView.this.chordsStrings = ChordsView.this.getResources().getStringArray(
						        R.array.Bstrings );
						ChordsView.this.chords[ position ] = ChordsView.this.chordsStrings[ which ];
						
						ChordsView.this.chordsNamesArray = ChordsView.this.getResources().getStringArray( R.array.BchordType );
						ChordsView.this.chordsNames[ position ] = ChordsView.this.chordsNamesArray[ which ];				
						
						ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
						        .putString( "chord" + position, ChordsView.this.choice + "." + which ).commit();
						ChordsView.this.pushButton( position );
						ChordsView.this.invalidate();
					}
				} );
				alert = builder.create();
				alert.show();
				break;		
			// Open is saved literally; getChord and getChordName map it back to 000000 and Open
			// when the arrays are rebuilt.
			case 12:
				ChordsView.this.chords[ position ] = "000000";
				
				ChordsView.this.chordsNames[ position ] = "Open";
				
				ChordsView.this.ca.getPreferences(Context.MODE_PRIVATE).edit()
				        .putString( "chord" + position, "Open" ).commit();
				ChordsView.this.pushButton( position );
				ChordsView.this.invalidate();
				break;
		}
	}

	/**
	 * Called when the last finger lifts: arms the next touch and redraws the arrow and edit
	 * buttons unpressed.
	 */
	private void select(float x, float y){
		this.upped = true;

		this.arrowPressed = false;
		this.editPressed = false;

		this.invalidate();
	}

	/**
	 * Creates a pool with up to six simultaneous streams, one per string, on the music stream.
	 * Each load callback increments loaded, and the 30th also runs the interstitial check and a
	 * redraw. That redraw replaces the loading screen with the board.
	 */
	private void sound(){
		this.soundPool = new SoundPool( 6, AudioManager.STREAM_MUSIC, 0 );
		this.soundPool.setOnLoadCompleteListener( new OnLoadCompleteListener(){

			public void onLoadComplete(SoundPool pool, int sampleId, int status){
				ChordsView.this.loaded++;
				if( ChordsView.this.isLoaded() ){				
					if( ca.globalModel.canShowInterstitial() ){
						ca.globalModel.showInterstitial();
					}

					ChordsView.this.invalidate();
				}
			}
		} );

	}

	private Paint	loadText;

	private Typeface	font;

	private Rect	arrowDstRect;

	private Rect	editDstRect;

	/**
	 * Draws either the loading screen or the full board. As a side effect it recomputes every hit
	 * rectangle used by press and move, so touch layout depends on a prior draw at the current
	 * size.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw( canvas );

		// First draw only: chooses the blurred background by view size. Either side over 960 uses
		// the 1280 image, over 800 the 960 image, otherwise the 800 image. dstGRect is anchored at
		// 0,0 here and stretched to the view on every draw.
		if( !this.blurLoaded ){
			if( (this.getHeight() > 960) || (this.getWidth() > 960) ){
				this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf1280_blur );
			}
			else if( (this.getHeight() > 800) || (this.getWidth() > 800) ){
				this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf960_blur );
			}
			else{
				this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf800_blur );
			}

			this.srcGRect = new Rect();
			this.srcGRect.left = 0;
			this.srcGRect.top = 0;
			this.srcGRect.right = this.gBitmap.getWidth();
			this.srcGRect.bottom = this.gBitmap.getHeight();

			this.dstGRect = new Rect();
			this.dstGRect.left = 0;
			this.dstGRect.top = 0;

			this.blurLoaded = true;
		}

		this.height = this.getHeight();
		this.width = this.getWidth();

		// Loading text is one tenth of the longer side, e.g. 128 px on a 720 by 1280 view.
		this.loadText.setTextSize( Math.max( this.getWidth(), this.getHeight() ) / 10 );

		this.stringWidth = this.width / 6;

		this.dstGRect.right = this.width;
		this.dstGRect.bottom = this.height;

		// Five columns for 25 buttons, else four, leaving 80 px for margins and gaps. Example
		// width 720 with 12 buttons: (720 - 80) / 4 = 160 px wide and 128 px high.
		this.buttonWidth = (this.width - 80) / ((chordsNumber == 25) ? 5 : 4);
		this.buttonHeight = (int) (this.buttonWidth * 0.8);

		if( !this.isLoaded() ){
			canvas.drawBitmap( this.gBitmap, this.srcGRect, this.dstGRect, null );

			// The label is placed at half the shorter side and half the longer side, which is the
			// view's center when it is taller than wide.
			canvas.drawText( "Loading...", Math.min( this.getWidth(), this.getHeight() ) / 2, Math.max( this
			        .getWidth(), this.getHeight() ) / 2, this.loadText );

		}
		else{
			// Once samples are ready, the sharp background replaces the blurred one a single time,
			// until an effect change clears the flag.
			if( !this.bitmapLoaded ){
				if( (this.getHeight() > 960) || (this.getWidth() > 960) ){
					this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf1280 );
				}
				else if( (this.getHeight() > 800) || (this.getWidth() > 800) ){
					this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf960 );
				}
				else{
					this.gBitmap = BitmapFactory.decodeResource( this.ctx.getResources(), R.drawable.gryf800 );
				}

				this.bitmapLoaded = true;
			}

			canvas.drawBitmap( this.gBitmap, this.srcGRect, this.dstGRect, null );

			this.text.setTextSize( this.buttonHeight * 0.3f );

			for( int i = 0; i < this.chordsNumber; i++ ){
				// Column is i mod cols and row is i div cols, with 10 px gaps, a 20 px margin and
				// half a button height extra at the top. Example with 160 by 128 buttons in four
				// columns: button 5 is column 1, row 1, left 20 + 170 = 190, top 20 + 138 + 64 =
				// 222.
				this.buttonsRects[ i ].left = 20 + (i % ((chordsNumber == 25) ? 5 : 4)) * (this.buttonWidth + 10);
				this.buttonsRects[ i ].right = this.buttonsRects[ i ].left + this.buttonWidth;
				this.buttonsRects[ i ].top = (int) (20 + (i / ((chordsNumber == 25) ? 5 : 4))
				        * (this.buttonHeight + 10) + this.buttonHeight * 0.5);
				this.buttonsRects[ i ].bottom = this.buttonsRects[ i ].top + this.buttonHeight;

				if( this.selectedButton == i ){
					canvas.drawBitmap( this.buttonSelected, this.buttonSrcRect, this.buttonsRects[ i ], null );
				}
				else{
					canvas.drawBitmap( this.buttonNormal, this.buttonSrcRect, this.buttonsRects[ i ], null );
				}

				canvas.drawText( chordsNames[ i ], this.buttonsRects[ i ].left + (this.buttonWidth / 2),
				        (float) (this.buttonsRects[ i ].top + (this.buttonHeight * 0.65)), this.text );
			}

			// The arrow sits under the last button's column, 0.3 button heights below the last
			// row.
			if( this.arrowButton ){
				this.arrowDstRect.left = this.buttonsRects[ this.chordsNumber - 1 ].left;
				this.arrowDstRect.right = this.arrowDstRect.left + this.buttonWidth;
				this.arrowDstRect.top = (int) (this.buttonsRects[ this.chordsNumber - 1 ].bottom + (this.buttonHeight * 0.3));
				this.arrowDstRect.bottom = this.arrowDstRect.top + this.buttonHeight;
				if( this.arrowPressed ){
					canvas.drawBitmap( this.buttonSelected, this.buttonSrcRect, this.arrowDstRect, null );
				}
				else{
					canvas.drawBitmap( this.buttonNormal, this.buttonSrcRect, this.arrowDstRect, null );
				}
				canvas.drawBitmap( this.arrowBitmap, this.arrowSrcRect, this.arrowDstRect, null );
			}

			// The edit button sits under the first column, level with the arrow.
			if( this.editButton ){
				this.editDstRect.left = this.buttonsRects[ 0 ].left;
				this.editDstRect.right = this.editDstRect.left + this.buttonWidth;
				this.editDstRect.top = (int) (this.buttonsRects[ this.chordsNumber - 1 ].bottom + (this.buttonHeight * 0.3));
				this.editDstRect.bottom = this.editDstRect.top + this.buttonHeight;

				if( this.editPressed ){
					canvas.drawBitmap( this.buttonSelected, this.buttonSrcRect, this.editDstRect, null );
				}
				else{
					canvas.drawBitmap( this.buttonNormal, this.buttonSrcRect, this.editDstRect, null );
				}
				canvas.drawBitmap( this.editBitmap, this.editSrcRect, this.editDstRect, null );
			}
			// The shared label paint turns white for the hint and back to black, so the next
			// draw's button labels stay black.
			if( this.editMode ){
				this.text.setTextSize( this.buttonHeight * 0.3f );
				this.text.setColor( Color.WHITE );
				canvas.drawText( this.ctx.getString( R.string.edit_button1 ), this.getWidth() / 2,
				        this.buttonsRects[ this.chordsNumber - 1 ].bottom + (this.buttonHeight * 2.3f), this.text );
				this.text.setColor( Color.BLACK );
			}
		}

	}

	/**
	 * Routes each action. The last lift clears multitouch and arms playback. A secondary lift only
	 * arms it and unpresses the buttons. Each new finger goes to press at its own coordinates, and
	 * moves are followed only while one finger is down. It always redraws and returns true so the
	 * view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){

		// Secondary fingers are read at their pointer index, so a second touch plays its own lane.
		final int pointerIndex = event.getActionIndex();

		switch( event.getActionMasked() ){
			case MotionEvent.ACTION_UP:
				this.isMulti = false;
				this.upped = true;
				this.select( event.getX(), event.getY() );
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.upped = true;

				this.arrowPressed = false;
				this.editPressed = false;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				this.isMulti = true;

				this.press( event.getX( pointerIndex ), event.getY( pointerIndex ) );
				break;
			case MotionEvent.ACTION_DOWN:
				this.isMulti = false;
				this.press( event.getX( pointerIndex ), event.getY( pointerIndex ) );
				break;
			case MotionEvent.ACTION_MOVE:
				if( !this.isMulti ){
					this.move( event.getX(), event.getY() );
				}
		}
		this.invalidate();
		return true;
	}

	/**
	 * Frees the pixels of the current background image only; the button, arrow and edit images are
	 * left as they are.
	 */
	public void release(){
		if( gBitmap != null ){
			gBitmap.recycle();
		}
	}

	/**
	 * Flips edit mode from outside the view and redraws so the hint text appears or disappears.
	 */
	public void turnEditMode(){
		this.editMode ^= true;
		this.invalidate();
	}
}
