/*
 * Turns touches on a drawn guitar neck into sample playback: six columns are strings and each row
 * is a fret, offset by a scroll position that the arrow buttons change. The constructor reads
 * preferences, picks a 6×16 table of sample resources and starts a background thread that builds a
 * SoundPool and queues all 96 samples. The load callback counts completions, and onDraw shows a
 * loading screen until the count is full. onDraw lays out the neck and side strip, and press and
 * move map touches using the sizes it computed. A preference listener re-reads the layout and
 * rebuilds the pool when the effect changes.
 */
package com.telrarix.ekectric.guitar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

public class VirtualGuitarView extends View {

	private Paint text, loadText;
	private Rect dstBlurRect, srcBlurRect, srcGRect, dstGRect,
			dstCircleRect, srcCircleRect, arrowUpRect, arrowDownRect,
			arrowSrcRect, dstMenuRect, srcMenuRect;

	public SoundPool soundPool;
	private GlobalModel globalModel;

	private Bitmap g0Bitmap, g1Bitmap, g2Bitmap, blurBitmap, circleBitmap,
			arrowUpBitmap, arrowDownBitmap, menuBitmap;
	/**
	 * Set once the fretboard bitmaps are decoded on the first draw; they wait for layout because
	 * the blurred background is picked by view size.
	 */
	private boolean bitmapLoaded = false;

	/**
	 * fretWidth is one sixth of the playable width and fretHeight is one row's height; onDraw
	 * recomputes both, and press and move read them to map touches.
	 */
	private float fretWidth, fretHeight;
	/**
	 * frets is the number of rows on screen (6, 9 or 12, from the fretboard preference); fretboard
	 * holds that preference's index.
	 */
	private int frets, fretboard;

	private int previousEffect, actualEffect;

	/**
	 * Last string and fret sounded, so a held or sliding finger replays only when it crosses into
	 * a new cell; -1 means nothing has played yet.
	 */
	private int lastPlayedFret, lastPlayedString, pressedFret;

	/**
	 * upped is true once a finger lifts, which lets the next touch replay even the same cell;
	 * isMulti disables sliding while a second pointer is down.
	 */
	private boolean upped, showFretNumbers, isMulti = false;

	/**
	 * sounds holds resource ids per string and fret from SoundManager; ids holds the matching
	 * SoundPool sample ids returned by load.
	 */
	private int[][] ids, sounds;
	public SharedPreferences sp;

	/**
	 * Count of samples the pool has reported as loaded; 96 means the whole table is ready.
	 */
	private int loaded = 0;
	/**
	 * Index of the top fret shown; rows show frets fretShift to fretShift + frets - 1, and the
	 * arrows keep it between 0 and 16 - frets.
	 */
	private int fretShift = 0;
	/**
	 * Stream id of the note last started on each string, so a new note on that string can stop it
	 * first.
	 */
	private int[] stringsStreamIds;
	private Context ctx;
	public OnSharedPreferenceChangeListener listener;
	
	public VirtualGuitarView(Context ctx) {
		super(ctx);

		this.ctx = ctx;
		upped = true;
		lastPlayedFret = -1;
		lastPlayedString = -1;
		sp = PreferenceManager.getDefaultSharedPreferences(this.ctx);
		getFrets();
		showFretNumbers = sp.getBoolean("showFretNumbers", true);
		sounds = new int[6][16];
		actualEffect = Integer.parseInt(sp.getString("effect", "0"));
		
		// previousEffect starts equal to the current effect, so the listener reloads only after a
		// real change.
		previousEffect = actualEffect;
		stringsStreamIds = new int[6];
		
		// Picks the 6×16 resource table for the current effect; the loader thread below queues it
		// into a new pool.
		sounds = SoundManager.getSound(actualEffect);
		
		listener = new OnSharedPreferenceChangeListener() {
			
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
					String key) {
				// Every preference change re-reads the row count and fret-number setting and
				// recomputes fret height, whichever key changed.
				getFrets();
				showFretNumbers = sp.getBoolean("showFretNumbers", true);

				setFretHeight();

				previousEffect = actualEffect;
				actualEffect = Integer.parseInt(sp.getString("effect", "0"));

				if (previousEffect != actualEffect) {
					// The counter is reset before the old pool is released, so touches and draws
					// treat the sounds as unloaded until the new pool reports all 96 samples. A
					// loader still running holds the view's lock, so its pool is released only
					// once it has finished.
					synchronized (VirtualGuitarView.this) {
						loaded = 0;
						soundPool.release();
						soundPool = null;

						sounds = SoundManager.getSound(actualEffect);
					}

					// The new pool is built and filled on a background thread; it takes the same
					// lock, so it starts only after the block above has released the old pool.
					new Thread(new Runnable() {

						public void run() {
							synchronized (VirtualGuitarView.this) {
								sound();
								load();
							}
						}

					}).start();
				}
				// The redraw is posted to the view's own message queue instead of being called
				// directly inside the listener.
				Runnable runner = new Runnable() {
					public void run() {
						invalidate();
					}
				};
				post(runner);
			}
		};

		sp.registerOnSharedPreferenceChangeListener(listener);
		// Samples load off the UI thread, one loader at a time. The view shows the blurred
		// "Loading..." screen until isLoaded is true.
		new Thread(new Runnable() {

			public void run() {
				synchronized (VirtualGuitarView.this) {
					sound();
					load();
				}
			}

		}).start();
		loadBitmaps();
		
		// The context is cast to VirtualGuitarActivity to read its shared model, so the view must
		// be created by that activity.
		globalModel = ((VirtualGuitarActivity) ctx).globalModel;
		if (globalModel.canShowInterstitial())
			globalModel.showInterstitial();
	}

	/**
	 * Draws frets rows top-down from y = 10 across 93% of the width, adding dot markers on frets
	 * 3, 5, 7, 9 and 15 and a pair on 12, counted including fretShift.
	 */
	private void drawFretboard(Canvas canvas) {

		// first fret
		dstGRect.top = 10;
		dstGRect.left = 0;
		dstGRect.right = (int) (getWidth() * 0.93f);
		dstGRect.bottom = (int) (dstGRect.top + fretHeight);

		int rowWidth = dstGRect.right - dstGRect.left;
		int rowHeight = dstGRect.bottom - dstGRect.top;

		// Circle size is the circle bitmap scaled by the same factors as the row image, then
		// squared to the smaller side so it is not stretched; the products are divided as integers
		// before becoming float.
		float cw = circleBitmap.getWidth() * rowWidth / g0Bitmap.getWidth();
		float ch = circleBitmap.getHeight() * rowHeight / g0Bitmap.getHeight();

		if (cw < ch) {
			ch = cw;
		} else {
			cw = ch;
		}

		// The top row uses g0 only when fretShift is 0; scrolled down, it uses g1 like the other
		// even rows.
		canvas.drawBitmap((fretShift == 0) ? g0Bitmap : g1Bitmap, srcGRect,
				dstGRect, null);

		// The first row never checks 12 or 15: press keeps fretShift at most 16 - frets, which is
		// 10 with six rows.
		if (fretShift == 3 || fretShift == 5 || fretShift == 7
				|| fretShift == 9) {
			// The marker is centred at 53.125% of the row width and 42.22% of the row height.
			dstCircleRect.left = (int) (0.531250 * (dstGRect.right - dstGRect.left) - ch / 2f);
			dstCircleRect.right = (int) (dstCircleRect.left + ch);
			dstCircleRect.top = (int) (dstGRect.top + 0.4222
					* (dstGRect.bottom - dstGRect.top) - cw / 2f);
			dstCircleRect.bottom = (int) (dstCircleRect.top + cw);

			canvas.drawBitmap(circleBitmap, srcCircleRect, dstCircleRect, null);
		}

		// Rows 1 to frets - 1 stack below the first; with 9 frets this draws rows 1..8, nine rows
		// in all, using g2 on odd and g1 on even indices.
		for (int i = 1; i < frets; i++) {
			dstGRect.top = dstGRect.bottom;
			dstGRect.bottom = (int) (dstGRect.bottom + fretHeight);

			// rysuj odpowiednie tło gryfu
			canvas.drawBitmap((i % 2 == 0) ? g1Bitmap : g2Bitmap, srcGRect,
					dstGRect, null);

			// sprawdza czy nakleić punkt
			if (fretShift + i == 3 || fretShift + i == 5 || fretShift + i == 7
					|| fretShift + i == 9 || fretShift + i == 15) {
				dstCircleRect.left = (int) (0.531250 * (dstGRect.right - dstGRect.left) - ch / 2f);
				dstCircleRect.right = (int) (dstCircleRect.left + ch);
				dstCircleRect.top = (int) (dstGRect.top + 0.4222
						* (dstGRect.bottom - dstGRect.top) - cw / 2f);
				dstCircleRect.bottom = (int) (dstCircleRect.top + cw);

				canvas.drawBitmap(circleBitmap, srcCircleRect, dstCircleRect,
						null);
			}

			// 2 punkty na 12 - stym progu
			if (fretShift + i == 12) {
				// The 12th-fret pair sits at 18.75% and 88.75% of the width, at the same height as
				// the single markers.
				dstCircleRect.left = (int) (0.1875
						* (dstGRect.right - dstGRect.left) - ch / 2f);
				dstCircleRect.right = (int) (dstCircleRect.left + ch);
				dstCircleRect.top = (int) (dstGRect.top + 0.4222
						* (dstGRect.bottom - dstGRect.top) - cw / 2f);
				dstCircleRect.bottom = (int) (dstCircleRect.top + cw);

				canvas.drawBitmap(circleBitmap, srcCircleRect, dstCircleRect,
						null);

				dstCircleRect.left = (int) (0.8875
						* (dstGRect.right - dstGRect.left) - ch / 2f);
				dstCircleRect.right = (int) (dstCircleRect.left + ch);
				dstCircleRect.top = (int) (dstGRect.top + 0.4222
						* (dstGRect.bottom - dstGRect.top) - cw / 2f);
				dstCircleRect.bottom = (int) (dstCircleRect.top + cw);

				canvas.drawBitmap(circleBitmap, srcCircleRect, dstCircleRect,
						null);
			}
		}
	}

	private void getFrets() {
		// Reads the fretboard preference, resets scrolling when it changed, and sets the row
		// count; an index outside 0–2 leaves frets as it was.
		int previousFretboard = fretboard;

		fretboard = Integer.parseInt(sp.getString("fretboard", "1"));

		if (fretboard != previousFretboard) {
			fretShift = 0;
		}

		switch (fretboard) {
		case 0:
			frets = 6;

			break;
		case 1:
			frets = 9;

			break;
		case 2:
			frets = 12;

			break;
		}
	}

	/**
	 * Buckets the view into sizes 1–3 by its larger side: above 960 px gives 3, above 800 gives 2,
	 * else 1; for example 1280×720 gives 3. The result is only meaningful after layout has set
	 * width and height.
	 */
	private int getScreenSize() {
		int size;

		if (getHeight() > 960 || getWidth() > 960) {
			size = 3;
		} else if (getHeight() > 800 || getWidth() > 800) {
			size = 2;
		} else {
			size = 1;
		}
		return size;
	}

	/**
	 * True once all 6 strings × 16 frets have reported load completion.
	 */
	private boolean isLoaded() {
		return loaded == (6 * 16);
	}

	/**
	 * Queues every sample into the current pool and stores its sample id; completion arrives later
	 * through the listener set in sound, so this returns before the samples are playable. Callers
	 * run it right after sound() under the view's lock.
	 */
	private void load() {

		ids = new int[6][16];
		for (int i = 0; i < 6; i++)
			ids[i] = new int[16];

		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 16; j++) {
				// If a load throws, the pool is released, the counter reset, and a fresh pool
				// restarts loading from the first sample.
				try {
					ids[i][j] = soundPool.load(ctx, sounds[i][j], 1);
				} catch (Exception e) {
					soundPool.release();
					loaded = 0;
					sound();
					load();
					return;
				}
			}
		}
	}

	/**
	 * Creates the rectangles, paints, arrow bitmaps and menu bitmap that do not depend on view
	 * size; the constructor calls it before any draw.
	 */
	private void loadBitmaps() {
		dstGRect = new Rect();
		dstGRect.left = 0;
		dstGRect.top = 10;

		dstBlurRect = new Rect();
		dstBlurRect.left = 0;
		dstBlurRect.top = 10;

		dstCircleRect = new Rect();

		text = new Paint();
		text.setColor(0xBBBBBBBB);
		text.setStyle(Style.FILL);
		text.setTextAlign(Paint.Align.CENTER);
		text.setAntiAlias(true);
		loadText = new Paint(); 
		Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "spackle.ttf");
		loadText.setColor(0xFFCCCCCC);
		loadText.setStyle(Style.FILL);
		loadText.setTextAlign(Paint.Align.CENTER);
		loadText.setAntiAlias(true);
		loadText.setTypeface(tf);

		arrowDownBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.down);

		arrowUpBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.up);

		// Both arrows are drawn from this source rect, which takes the down arrow's size.
		arrowSrcRect = new Rect();
		arrowSrcRect.top = 0;
		arrowSrcRect.left = 0;
		arrowSrcRect.bottom = arrowDownBitmap.getHeight();
		arrowSrcRect.right = arrowDownBitmap.getWidth();
		
		arrowUpRect = new Rect();
		arrowDownRect = new Rect();
		
		menuBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.menu_button);
		
		srcMenuRect = new Rect(0, 0, menuBitmap.getWidth(), menuBitmap.getHeight());
		dstMenuRect = new Rect();

	}

	/**
	 * Runs on the first onDraw, when the view has a size for getScreenSize; sizes 2 and 3 decode
	 * the same blurred image.
	 */
	private void loadFretboardBitmap() {

		g0Bitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.g0);
		g1Bitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.g1);
		g2Bitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.g2);
		circleBitmap = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.circle);
		if (getScreenSize() == 1) {
			blurBitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.gryf_800_blur);
		} else if (getScreenSize() == 2) {
			blurBitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.gryf_960_blur);
		} else {
			blurBitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.gryf_960_blur);
		}

		// The source rects cover each whole bitmap, so drawBitmap scales the full image into its
		// destination.
		srcGRect = new Rect();
		srcGRect.left = 0;
		srcGRect.top = 0;
		srcGRect.right = g0Bitmap.getWidth();
		srcGRect.bottom = g0Bitmap.getHeight();

		srcBlurRect = new Rect();
		srcBlurRect.left = 0;
		srcBlurRect.right = blurBitmap.getWidth();
		srcBlurRect.top = 0;
		srcBlurRect.bottom = blurBitmap.getHeight();

		srcCircleRect = new Rect();
		srcCircleRect.left = 0;
		srcCircleRect.right = circleBitmap.getWidth();
		srcCircleRect.top = 0;
		srcCircleRect.bottom = circleBitmap.getHeight();

	}

	/**
	 * Handles a single finger sliding: it uses the same mapping as press, but touches right of the
	 * neck are ignored instead of hitting the arrows or menu.
	 */
	private void move(float x, float y) {
		if (y > dstBlurRect.bottom || y < dstBlurRect.top
				|| x < dstBlurRect.left || x > dstBlurRect.right)
			return;

		// Column index: a view width of 1000 gives a 930 px neck and fretWidth 155, so x = 400
		// maps to string 2; anything past the last column is clamped to 5.
		int string = (int) ((x - dstBlurRect.left - 1) / fretWidth);
		if (string > 5)
			string = 5;

		// Row below the top margin of 10, plus the scroll offset: with fretHeight 66.66 and
		// fretShift 2, y = 150 gives row 2, so fret 4; the result is clamped to 15, the table's
		// last column.
		pressedFret = (int) ((y - 10) / fretHeight) + fretShift;
		if (pressedFret > 15)
			pressedFret = 15;

		// A note sounds only when the cell changed or a finger was lifted since the last one, so
		// holding still does not retrigger.
		if (lastPlayedString != string || lastPlayedFret != pressedFret
				|| upped) {
			if (isLoaded()) {
				// Restarting on the same string stops its previous stream, so each string plays
				// one note at a time.
				if (lastPlayedString == string) {
					soundPool.stop(stringsStreamIds[string]);
				}
				stringsStreamIds[string] = soundPool.play(
						ids[string][pressedFret], 1, 1, 1, 0, 1);
			}
			// This state is updated even while samples are still loading, so the cell is tracked
			// before sound is ready.
			lastPlayedString = string;
			lastPlayedFret = pressedFret;
			upped = false;
		}
	}

	/**
	 * Handles a new finger: on the neck it sounds the cell; right of the neck it scrolls with the
	 * arrows or opens the options menu.
	 */
	private void press(float x, float y) {
		if (y > dstBlurRect.bottom || y < dstBlurRect.top
				|| x < dstBlurRect.left)
			return;

		if (x <= dstBlurRect.right) {

			int string = (int) ((x - dstBlurRect.left) / fretWidth);
			if (string > 5)
				string = 5;

			pressedFret = (int) ((y - 10) / fretHeight) + fretShift;
			if (pressedFret > 15)
				pressedFret = 15;

			if (lastPlayedString != string || lastPlayedFret != pressedFret
					|| upped) {
				if (isLoaded()) {
					if (lastPlayedString == string) {
						soundPool.stop(stringsStreamIds[string]);
					}
					stringsStreamIds[string] = soundPool.play(
							ids[string][pressedFret], 1, 1, 1, 0, 1);
				}
				lastPlayedString = string;
				lastPlayedFret = pressedFret;
				upped = false;
			}

		} else {
			if (arrowDownRect.contains((int)x, (int)y)) {
			    // Scrolling down stops once the last shown fret is 15; with nine rows, fretShift
			    // stops at 7.
			    if (fretShift < (16 - frets)) {
				    fretShift += 1;
				    invalidate();
			    }
			} else if (arrowUpRect.contains((int)x, (int)y)) {
			    if (fretShift > 0) {
				    fretShift -= 1;
				    invalidate();
			    }	
			} else if (dstMenuRect.contains((int)x, (int)y)) {
				((VirtualGuitarActivity)ctx).openOptionsMenu();
			}
		}
	}

	/**
	 * Splits the neck's height, from the top at 10 to the view's bottom, into 6, 9 or 12 rows; a
	 * 610 px view with nine rows gives 600 × 0.1111 ≈ 66.7 px. It depends on dstBlurRect.bottom,
	 * which onDraw sets.
	 */
	private void setFretHeight() {
		switch (fretboard) {
		case 0:
			fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.1667f;

			break;
		case 1:
			fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.1111f;

			break;
		case 2:
			fretHeight = (dstBlurRect.bottom - dstBlurRect.top) * 0.0833f;

			break;
		}

	}

	/**
	 * Creates a pool that allows six streams at once, one per string, and counts each completed
	 * sample; the final one shows the interstitial if allowed and requests a redraw. The count
	 * rises whatever the load status is.
	 */
	private void sound() {
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						loaded++;
						// ekran zostanie odświeżony
						// wysłane zostanie zgłoszenie, że można odrysować
						// ekran
						// ponownie
						if (isLoaded()) {

							 if (globalModel.canShowInterstitial())
							 globalModel.showInterstitial();
							invalidate();
						}
					}

				});

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bitmapLoaded == false) {
			loadFretboardBitmap();
			bitmapLoaded = true;
		}

		float width = getWidth(), height = getHeight();

		// The loading text height is a tenth of the larger side.
		loadText.setTextSize(Math.max(getWidth(), getHeight())/10); 
		
		// The neck takes 93% of the width; the strip to its right holds the arrows and the menu
		// button.
		width = width * 0.93f;
		
		// Strip layout: up arrow at 10–45% of the height, menu at 50–60% and down arrow at 65–95%,
		// each starting at about 94.9% of the width.
		arrowDownRect.left = (int)(width*1.02);
		arrowUpRect.left = (int)(width*1.02);
		arrowDownRect.right = (int)(getWidth()*0.99);
		arrowUpRect.right = (int)(getWidth()*0.99);
		arrowDownRect.top = (int)(height*0.65);
		arrowDownRect.bottom = (int)(height*0.95);
		arrowUpRect.top = (int)(height*0.1);
		arrowUpRect.bottom = (int)(height*0.45);
		
		dstMenuRect.left = arrowDownRect.left;
		dstMenuRect.right = arrowDownRect.right;
		dstMenuRect.top = (int)(arrowUpRect.bottom + height*0.05);
		dstMenuRect.bottom = (int)(dstMenuRect.top + height*0.10);
		
		// This overrides the 99% right edges above with the full width, so touches at the very
		// edge still hit.
		dstMenuRect.right = arrowUpRect.right = arrowDownRect.right = getWidth();
		
		fretWidth = width / 6f;

		dstBlurRect.right = (int) width;
		dstBlurRect.bottom = (int) height;

		// Row height follows the current size, so press and move use the values from the latest
		// draw.
		setFretHeight();

		if (isLoaded()) {
			drawFretboard(canvas);

			// An arrow appears only when scrolling that way is possible, matching the checks in
			// press.
			if (fretShift < (16 - frets)) {
				canvas.drawBitmap(arrowDownBitmap, arrowSrcRect, arrowDownRect,
						null);
			}
			if (fretShift > 0) {
				canvas.drawBitmap(arrowUpBitmap, arrowSrcRect, arrowUpRect,
						null);
			}
			
			canvas.drawBitmap(menuBitmap, srcMenuRect, dstMenuRect, null);

			if (showFretNumbers) {
				text.setTextSize(fretHeight * 0.4f);

				// Labels run from fretShift to fretShift + frets inclusive, one more than the
				// rows, with baselines at three quarters of each row below the 10 px margin.
				for (int i = fretShift; i <= (frets + fretShift); i++) {
					canvas.drawText(""+i, 30, (float) ((i-fretShift)*fretHeight + fretHeight * 0.75 + 10.0), text); 
				}
			}
		} else {
			canvas.drawBitmap(blurBitmap, srcBlurRect, dstBlurRect, null);
			// x is half the smaller side and y is half the larger.
			canvas.drawText("Loading...", Math.min(getWidth(), getHeight())/2, Math.max(getWidth(), getHeight())/2, loadText);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int pointerIndex = e.getActionIndex();

		float x = 0f, y = 0f;

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isMulti = false;
			x = e.getX(pointerIndex);
			y = e.getY(pointerIndex);
			press(x, y);
			break;
		// A second finger presses its own cell and sets isMulti, which turns sliding off until
		// every finger is up.
		case MotionEvent.ACTION_POINTER_DOWN:
			isMulti = true;
			x = e.getX(pointerIndex);
			y = e.getY(pointerIndex);
			press(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isMulti) {
				// Sliding reads only the first pointer's coordinates.
				move(e.getX(), e.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			isMulti = false;
			upped = true;
			break;
		// Lifting one of several fingers lets the next press retrigger, but isMulti stays set.
		case MotionEvent.ACTION_POINTER_UP:
			upped = true;
			break;
		}

		// Every event requests a redraw, and returning true keeps the gesture's later events
		// coming to this view.
		invalidate();
		return true;
	}
	
	/**
	 * Recycles the decoded bitmaps; the fretboard bitmaps stay null until the first draw, which is
	 * why each one is checked.
	 */
	public void release() {
		if (g0Bitmap != null)
			g0Bitmap.recycle();
		if (g1Bitmap != null)
			g1Bitmap.recycle();
		if (g2Bitmap != null)
			g2Bitmap.recycle();
		if (blurBitmap != null)
			blurBitmap.recycle();
		if (arrowDownBitmap != null)
			arrowDownBitmap.recycle();
		if (arrowUpBitmap != null)
			arrowUpBitmap.recycle();
		if (circleBitmap != null)
			circleBitmap.recycle();
		if (menuBitmap != null)
			menuBitmap.recycle();
		
	}
}
