/*
 * Stand-in for the mobile ads SDK's banner view. No ad is fetched: the view keeps the last
 * request and shows a plain strip of the ad size's height, so the layout is as on a device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF303030);
        label.setColor(0xFFE0E0E0);
        label.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        invalidate();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        request = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : adSize.getHeightInPixels(getResources().getDisplayMetrics());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (request != null) {
            label.setTextSize(getHeight() * 0.4f);
            canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.65f, label);
        }
    }
}
