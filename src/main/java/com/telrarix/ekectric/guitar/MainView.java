/*
 * Draws the main menu by hand on a Canvas: a background stretched to the view, a shadowed title,
 * three options stacked on the left, and a badge at the bottom left when Main.fb is set. onDraw
 * both paints and recomputes the option rectangles, so touch hit-testing always uses the
 * rectangles from the last draw. Touch down highlights an option or opens the badge dialog, and
 * move re-highlights under the finger. Up launches the activity for the option under the finger
 * and clears the highlight. The context passed in must be a Main.
 */
package com.telrarix.ekectric.guitar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class MainView extends View {

    private Main main;
    private Context ctx;

    /**
     * The background is decoded on the first draw, when the view's size is known.
     */
    private boolean loaded=false;
    private Paint titleText;
    private Paint optionText;
    private Paint optionHilitedText;
    private Bitmap fbBitmap;
    private Bitmap bgBitmap;
    private Typeface font;
    private Rect fbSrcRect;
    private Rect fbDstRect;
    private Rect bgSrcRect;
    private Rect bgDstRect;
    private Rect titleDstRect;
    private Rect soloDstRect;
    private Rect chordsDstRect;
    private Rect settingsDstRect;
    private String title="Virtual Electric Guitar";
    private String solo="Solo mode";
    private String chords="Chords mode";
    private String settings="Settings";
    /**
     * 0 means nothing is highlighted. Values 1 to 3 are solo, chords and settings, matching the
     * mode numbers in start.
     */
    private int hilited=0;
    private int optionHeight;

    public MainView(Context ctx) {
        super(ctx);

        // Throws ClassCastException if the view is created with any context other than Main.
        main=(Main)ctx;
        this.ctx=ctx;

        loadBitmaps();
    }

    private void loadBitmaps() {
        // The rectangles start empty, so hit tests before the first draw match nothing.
        titleDstRect=new Rect();
        soloDstRect=new Rect();
        chordsDstRect=new Rect();
        settingsDstRect=new Rect();

        // One typeface from the assets is shared by all three paints.
        font=Typeface.createFromAsset(ctx.getAssets(),"spackle.ttf");

        fbBitmap= BitmapFactory.decodeResource(ctx.getResources(),R.drawable.fb);

        fbSrcRect=new Rect();
        fbSrcRect.left=0;
        fbSrcRect.top=0;
        fbSrcRect.right=fbBitmap.getWidth();
        fbSrcRect.bottom=fbBitmap.getHeight();
        fbDstRect=new Rect();

        titleText=new Paint();
        titleText.setColor(0xFFBBBBBB);
        titleText.setStyle(Paint.Style.FILL);
        titleText.setTextAlign(Paint.Align.CENTER);
        titleText.setAntiAlias(true);
        titleText.setTypeface(font);

        optionText=new Paint();
        optionText.setColor(0xFFBBBBBB);
        optionText.setStyle(Paint.Style.FILL);
        optionText.setTextAlign(Paint.Align.CENTER);
        optionText.setAntiAlias(true);
        optionText.setTypeface(font);

        optionHilitedText=new Paint();
        optionHilitedText.setColor(0xFF888844);
        optionHilitedText.setStyle(Paint.Style.FILL);
        optionHilitedText.setTextAlign(Paint.Align.CENTER);
        optionHilitedText.setAntiAlias(true);
        optionHilitedText.setTypeface(font);
    }

    private void move(float x,float y) {
        // Cleared first, so sliding off every option removes the highlight.
        hilited=0;

        if (soloDstRect.contains((int)x,(int)y)) hilited=1;
        else if (chordsDstRect.contains((int)x,(int)y)) hilited=2;
        else if (settingsDstRect.contains((int)x,(int)y)) hilited=3;

        invalidate();
    }

    private void press(float x,float y) {
        // Unlike move, this does not clear hilited, so a press outside all options keeps the
        // previous highlight. The badge only responds while fb is true.
        if (soloDstRect.contains((int)x,(int)y)) hilited=1;
        else if (chordsDstRect.contains((int)x,(int)y)) hilited=2;
        else if (settingsDstRect.contains((int)x,(int)y)) hilited=3;
        else if (main.fb&&fbDstRect.contains((int)x,(int)y)) main.facebook();

        invalidate();
    }

    private void select(float x,float y) {
    	// The option launched is whichever one is under the finger on release, even if the press
    	// started on a different one.
    	hilited=0;

    	if (soloDstRect.contains((int)x,(int)y)) start(1);
        else if (chordsDstRect.contains((int)x,(int)y)) start(2);
        else if (settingsDstRect.contains((int)x,(int)y)) start(3);

    	invalidate();
    }

    private void start(int mode) {
        // Mode numbers match hilited: 1 solo, 2 chords, 3 settings. Any other value does nothing.
        switch (mode) {
        case 1: Intent intent=new Intent(ctx,VirtualGuitarActivity.class);
        main.startActivity(intent);
            break;
        case 2: Intent intent1=new Intent(ctx,ChordsActivity.class);
                main.startActivity(intent1);
            break;
        case 3: Intent intent2;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) intent2 = new Intent(ctx,Preferences.class);
                else intent2 = new Intent(ctx, PreferencesActivity.class);
                main.startActivity(intent2);
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!loaded) {
            loaded=true;

            // The image is chosen once. For example, a 480x800 view gets menu_bg800, 800x960 gets
            // menu_bg960, and 720x1280 gets menu_bg1280. Later size changes reuse it, stretched
            // into bgDstRect.
            if (getHeight()<=960&&getWidth()<=960)
                if (getHeight()<=800&&getWidth()<=800)
                    bgBitmap=BitmapFactory.decodeResource(ctx.getResources(),R.drawable.menu_bg800);
                else
                    bgBitmap=BitmapFactory.decodeResource(ctx.getResources(),R.drawable.menu_bg960);
            else
                bgBitmap=BitmapFactory.decodeResource(ctx.getResources(),R.drawable.menu_bg1280);

            bgSrcRect=new Rect();
            bgSrcRect.left=0;
            bgSrcRect.right=bgBitmap.getWidth();
            bgSrcRect.top=0;
            bgSrcRect.bottom=bgBitmap.getHeight();
            bgDstRect=new Rect();
        }

        // All sizes scale from a fifth of the height. For a 1000-pixel height, optionHeight is
        // 200, title text is 180 and option text is 140.
        optionHeight=getHeight()/5;

        titleText.setTextSize(optionHeight*0.9f);
        optionText.setTextSize(optionHeight*0.7f);
        optionHilitedText.setTextSize(optionHeight*0.7f);

        bgDstRect.left=0;
        bgDstRect.right=getWidth();
        bgDstRect.top=0;
        bgDstRect.bottom=getHeight();
        canvas.drawBitmap(bgBitmap,bgSrcRect,bgDstRect,null);

        // A black copy offset by 2 pixels is drawn first, then the light title on top, which gives
        // the shadow.
        titleText.setColor(0xFF000000);
        titleDstRect.left=(int)(getWidth()*0.05)+2;
        titleDstRect.right=(int)(getWidth()*0.95)+2;
        titleDstRect.top=(int)(optionHeight*0.4)+2;
        titleDstRect.bottom=titleDstRect.top+(int)(optionHeight*1.3)+2;
        // drawText's y is the baseline, so the text sits just above the rectangle's vertical
        // midpoint.
        canvas.drawText(title,titleDstRect.left+(titleDstRect.right-titleDstRect.left)/2,titleDstRect.top+(titleDstRect.bottom-titleDstRect.top)/2,titleText);
        titleText.setColor(0xFFDDDDDD);
        titleDstRect.left=(int)(getWidth()*0.05);
        titleDstRect.right=(int)(getWidth()*0.95);
        titleDstRect.top=(int)(optionHeight*0.4);
        titleDstRect.bottom=titleDstRect.top+(int)(optionHeight*1.3);
        canvas.drawText(title,titleDstRect.left+(titleDstRect.right-titleDstRect.left)/2,titleDstRect.top+(titleDstRect.bottom-titleDstRect.top)/2,titleText);

        if (hilited==1) {
        	soloDstRect.left=(int)(getWidth()*0.1);
        	soloDstRect.right=(int)(getWidth()*0.5);
        	// With optionHeight 200, solo spans y 300 to 500, chords 520 to 720 and settings 740
        	// to 940. All three span 10% to 50% of the width.
        	soloDstRect.top=(int)(optionHeight*1.5);
        	soloDstRect.bottom=soloDstRect.top+optionHeight;
            canvas.drawText(solo,soloDstRect.left+(soloDstRect.right-soloDstRect.left)/2,soloDstRect.top+(soloDstRect.bottom-soloDstRect.top)/2,optionHilitedText);
        } else {
            // The normal colour is reset on each draw, so optionText is the same colour for all
            // three options.
            optionText.setColor(0xFFCCCCCC);
        	soloDstRect.left=(int)(getWidth()*0.1);
        	soloDstRect.right=(int)(getWidth()*0.5);
        	soloDstRect.top=(int)(optionHeight*1.5);
        	soloDstRect.bottom=soloDstRect.top+optionHeight;
            canvas.drawText(solo,soloDstRect.left+(soloDstRect.right-soloDstRect.left)/2,soloDstRect.top+(soloDstRect.bottom-soloDstRect.top)/2,optionText);
        }

    	chordsDstRect.left=(int)(getWidth()*0.1);
    	chordsDstRect.right=(int)(getWidth()*0.5);
    	// The gap is optionHeight/10 using integer division, for example 20 pixels for 200.
    	chordsDstRect.top=soloDstRect.bottom+optionHeight/10;
    	chordsDstRect.bottom=chordsDstRect.top+optionHeight;
        if (hilited==2) {
            canvas.drawText(chords,chordsDstRect.left+(chordsDstRect.right-chordsDstRect.left)/2,chordsDstRect.top+(chordsDstRect.bottom-chordsDstRect.top)/2,optionHilitedText);
        } else {
            canvas.drawText(chords,chordsDstRect.left+(chordsDstRect.right-chordsDstRect.left)/2,chordsDstRect.top+(chordsDstRect.bottom-chordsDstRect.top)/2,optionText);
        }

    	settingsDstRect.left=(int)(getWidth()*0.1);
    	settingsDstRect.right=(int)(getWidth()*0.5);
    	settingsDstRect.top=chordsDstRect.bottom+optionHeight/10;
    	settingsDstRect.bottom=settingsDstRect.top+optionHeight;
        if (hilited==3) {
            canvas.drawText(settings,settingsDstRect.left+(settingsDstRect.right-settingsDstRect.left)/2,settingsDstRect.top+(settingsDstRect.bottom-settingsDstRect.top)/2,optionHilitedText);
        } else {
            canvas.drawText(settings,settingsDstRect.left+(settingsDstRect.right-settingsDstRect.left)/2,settingsDstRect.top+(settingsDstRect.bottom-settingsDstRect.top)/2,optionText);
        }

        if (main.fb) {
            // The badge is sized from the width. For a 1000x1000 view it spans x 10 to 60 and y
            // 900 to 960, a 50x60 area that is also the press hit area.
            fbDstRect.left=(int)(getWidth()*0.01);
            fbDstRect.top=(int)(getHeight()*0.9);
            fbDstRect.right=(int)(getWidth()*0.06);
            fbDstRect.bottom=(int)(fbDstRect.top+(getWidth()*0.06));
            canvas.drawBitmap(fbBitmap,fbSrcRect,fbDstRect,null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and move are consumed. Other actions, such as cancel, go to the superclass and
        // leave any highlight in place.
        if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_MOVE) {
            if (event.getAction()==MotionEvent.ACTION_DOWN) press(event.getX(),event.getY());
            if (event.getAction()==MotionEvent.ACTION_UP) select(event.getX(),event.getY());
            if (event.getAction()==MotionEvent.ACTION_MOVE) move(event.getX(),event.getY());

            return(true);
        } else return(super.onTouchEvent(event));
    }
}
