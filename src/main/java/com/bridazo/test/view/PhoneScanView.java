/*
 * Draws a scan line and three bitmaps at positions held in public fields, only while scanning is
 * true. The class only reads these fields, paints and bitmaps, so callers must assign all of them
 * before turning scanning on and call invalidate after moving them.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PhoneScanView extends View {

    public boolean scanning;

    public float lineStartX;
    public float lineEndX;
    public float lineY;

    public float topX;
    public float topY;
    public float middleY;
    public float bottomX;
    public float bottomY;

    public Paint linePaint;
    public Paint topPaint;
    public Paint middlePaint;
    public Paint bottomPaint;

    public Bitmap topImage;
    public Bitmap middleImage;
    public Bitmap bottomImage;

    public PhoneScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!scanning) {
            return;
        }
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);
        canvas.drawBitmap(topImage, topX, topY, topPaint);
        canvas.drawBitmap(bottomImage, bottomX, bottomY, bottomPaint);
        // The middle image reuses topX, so it stays aligned with the top image; drawn last, it
        // lies over the others.
        canvas.drawBitmap(middleImage, topX, middleY, middlePaint);
    }
}
