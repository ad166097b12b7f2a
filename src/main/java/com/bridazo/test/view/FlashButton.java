/*
 * Overlays a periodic white flash on a button: a flash drawable sweeps left to right across the
 * view during the first part of each animation cycle, clipped to the view's rectangle by an alpha
 * mask. readAttributes must run before init, because init reads autoPlay and repeatCount to decide
 * whether to start at once. onSizeChanged builds the mask and sizes the flash; until it does,
 * onDraw adds nothing. start and stop share the running flag with the animator listeners, and the
 * pressed flag from touch events picks the blend mode at each repeat.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class FlashButton extends AppCompatButton {
    public Paint paint;
    public PorterDuffXfermode xfermode;
    public Bitmap maskBitmap;
    public Bitmap flashBitmap;
    /**
     * Left x of the flash; it begins at minus the flash width, so the flash starts just off the
     * left edge.
     */
    public float offsetX;
    /**
     * Flash width on both sides plus the view width, so each sweep fully enters and fully leaves
     * the view.
     */
    public float travelDistance;
    public boolean running;
    public boolean pressed;
    /**
     * Passed to ValueAnimator.setRepeatCount; readAttributes overwrites this initializer with the
     * attribute value or 0.
     */
    public int repeatCount = ValueAnimator.INFINITE;
    public boolean autoPlay;
    private ValueAnimator flashAnimator;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * Only clears the flag; the animator keeps running until its next repeat, where the listener
     * cancels it.
     */
    public void stop() {
        running = false;
    }

    public void stopFlash() {
        stop();
    }

    @Override
    public void onDetachedFromWindow() {
        // Marks the flash stopped so the animator cancels itself at its next repeat instead of
        // looping on after detach.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (maskBitmap != null && running) {
            // The offscreen layer keeps the blend from touching the button's own pixels; only
            // flash and mask composite here, then merge onto the button at restore.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            {
                canvas.drawBitmap(flashBitmap, offsetX, 0, paint);

                // With SRC_IN the white mask survives only where the flash is opaque, giving a
                // white flash shape; CLEAR, chosen while pressed, wipes the layer so nothing
                // shows.
                paint.setXfermode(xfermode);
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
                paint.setXfermode(null);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Only sizes within the screen width and at most 100 dp tall get a mask; other sizes leave
        // maskBitmap as it was, so onDraw skips the flash if none was built.
        if (0 < width && 0 < height && width <= DimensionUtils.getScreenWidth()
                && height <= DimensionUtils.dpToPx(100)) {

            // Scales the flash to the view height, keeping its aspect: a 30×20 flash on a 48 px
            // view gives scale 2.4 and a 72×48 bitmap. A scale above 5 rebuilds nothing.
            float scale = height / (float) flashBitmap.getHeight();
            if (scale > 5) {
                return;
            }
            int scaledWidth = (int) (flashBitmap.getWidth() * scale);
            // The scaled copy replaces the source, so a later size change scales from this bitmap.
            flashBitmap = DimensionUtils.scaleBitmap(flashBitmap, scaledWidth, height);

            // Example: a 72 px flash on a 200 px view gives 344, moving offsetX from -72 to 272,
            // fully past the right edge.
            travelDistance = 2 * flashBitmap.getWidth() + width;
            // Filled over the whole view; as an ALPHA_8 bitmap drawn with the white paint it
            // supplies the flash colour.
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawRect(new RectF(0, 0, width, height), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Read only at the next repeat, so a press changes the blend mode from the
                // following cycle on.
                pressed = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    public final void init(Context context) {
        flashBitmap = DimensionUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.button_flash));
        offsetX = -flashBitmap.getWidth();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        if (autoPlay) {
            setRepeatCount(repeatCount);
            start();
        }
    }

    public void setRepeatCount(final int count) {
        repeatCount = count;
    }

    public void startFlash() {
        start();
    }

    public void start() {
        if (running) {
            return;
        }
        // Cancel runs before running is set, because the cancelled animator's onAnimationEnd still
        // matches flashAnimator and clears running.
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        running = true;

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        flashAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The flash sweeps across during the first 9/29 of each cycle and rests for the remainder.
                if (animation.getAnimatedFraction() < 9 / 29f) {
                    // Maps fraction 0 to 9/29 onto offsetX from -flashWidth to -flashWidth +
                    // travelDistance; at 1450 ms per cycle the sweep takes 450 ms, then the flash
                    // rests off screen for 1000 ms.
                    offsetX = -flashBitmap.getWidth() + travelDistance * animation.getAnimatedFraction() * (29 / 9f);
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignores end events from animators replaced by a later start.
                if (animation == flashAnimator) {
                    running = false;
                }
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
                if (!running) {
                    // Posted rather than called inside the repeat callback; the cancel then fires
                    // onAnimationEnd, which clears running.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            animation.cancel();
                        }
                    });
                } else {
                    xfermode = new PorterDuffXfermode(
                            pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
                }
            }
        });
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1450).setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlashButton);
        // With no attribute the count becomes 0, so a single cycle plays.
        repeatCount = a.getInteger(1, 0);
        autoPlay = a.getBoolean(0, false);
        a.recycle();
    }
}
