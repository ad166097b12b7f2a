/*
 * Draws a file-scan screen: a faint ring with a white progress arc, a pulsing stack of icons, a
 * percentage, a scanned-item count, a title, an elapsed-time label, falling trail icons while
 * animators run, and a result oval once finished. Listener classes in this package write progress,
 * trailAlphas, activeAnimators, finished and overlayOffset and then invalidate; onDraw reads all
 * of them. init starts a one-second Handler tick and the endless scanAnimator at construction.
 * stop() cancels both, and ProgressAnimatorListener cancels scanAnimator when progress reaches
 * 360. All geometry is a fraction of the size cached in onSizeChanged.
 */
package com.bridazo.test.module.filescan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.drabevik.max.core.AppContext;
import com.drabevik.max.core.DimensUtils;
import com.drabevik.max.cn.R;
import com.drabevik.max.core.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileScanView extends View {
    public ValueAnimator scanAnimator;
    public ValueAnimator progressAnimator;
    public ValueAnimator overlayAnimator;
    /**
     * Formatted into the result text, which is drawn only once finished is true.
     */
    public int threatCount = 0;
    public int scanCount = 0;
    public boolean isAnimating;
    /**
     * Sweep of the white arc in degrees, from 0 to 360; the percentage text is derived from it.
     */
    public float progress;
    public boolean finished = false;
    /**
     * 130 dp converted to pixels once, at construction.
     */
    private final int ringRadius = DimensUtils.dpToPx(130);
    /**
     * Value from 0 to 0.06 from scanAnimator, added to every entry of dotScales.
     */
    float waveOffset;
    int activeAnimators = 0;
    /**
     * Per-trail values from TrailAlphaUpdateListener; each one sets a trail icon's alpha and how
     * far it has fallen.
     */
    List<Float> trailAlphas = new ArrayList();
    /**
     * Fraction of the view height by which the result oval is pushed down.
     */
    float overlayOffset = 0;
    public Handler handler = new Handler();
    int elapsedSeconds = 0;
    /**
     * Zero until the first onSizeChanged, so nothing drawn before layout has any extent.
     */
    private int viewWidth;
    private int viewHeight;
    private String percentText;
    /**
     * One reusable rectangle, reset for every shape in onDraw so no RectF is allocated per frame.
     */
    private RectF bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private Rect textBounds = new Rect(0, 0, 0, 0);
    private Paint fillPaint;
    Paint textPaint;
    private Paint strokePaint;
    private TextPaint labelPaint;
    private Typeface numberTypeface;
    private Bitmap dotBitmap;
    private Bitmap finishIcon;
    private Paint iconPaint;
    private Bitmap leftIcon;
    /**
     * Each copy's scale spans a 0.06 window that ends where the next copy's begins; for example,
     * copy 0 tops out at 0.76, which is copy 1's base. This makes the stack look continuous when
     * the animator restarts.
     */
    private final List<Float> dotScales = new ArrayList<Float>(5) {{
        add(0.7F);
        add(0.76F);
        add(0.82F);
        add(0.88F);
        add(0.94F);
    }};
    Paint backgroundPaint;
    FileScanView.ScanListener scanListener;

    public FileScanView(Context context) {
        super(context);
        this.init();
    }

    public FileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FileScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStrokeWidth(DimensUtils.dpToPx(4));
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint = new Paint();
        // Transparent until ColorUpdateListener writes a colour.
        this.backgroundPaint.setColor(Color.TRANSPARENT);
        this.iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        this.textPaint.setColor(ThemeColors.getPrimaryColor());
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        this.numberTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/DINCond-Medium.otf");
        this.dotBitmap = DimensUtils.toBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.gz, null));
        this.finishIcon = DimensUtils.toBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.a50, null));
        this.leftIcon = DimensUtils.toBitmap(VectorDrawableCompat.create(this.getResources(), R.drawable.h1, null));
        // Tick the elapsed-time counter once per second
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FileScanView.this.elapsedSeconds++;
                FileScanView.this.invalidate();
                // The Runnable re-posts itself, so the tick continues until stop() clears the
                // Handler's queue. The Handler binds to the Looper of the thread that constructed
                // the view.
                FileScanView.this.handler.postDelayed(this, 1000L);
            }
        }, 1000L);
        // Loops 0..0.06 every 120ms forever. Only cancel() stops it.
        this.scanAnimator = ValueAnimator.ofFloat(0.0F, 0.06F);
        this.scanAnimator.setDuration(120L);
        this.scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.scanAnimator.setInterpolator(new LinearInterpolator());
        this.scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                FileScanView.this.waveOffset = (Float) animator.getAnimatedValue();
                FileScanView.this.invalidate();
            }
        });
        this.scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Also runs after cancel(), so a stopped scan leaves the icons at their base
                // scales.
                FileScanView.this.waveOffset = 0.0F;
                FileScanView.this.invalidate();
            }
        });
        this.scanAnimator.start();
    }

    public final void stop() {
        if (this.scanAnimator != null) {
            this.scanAnimator.cancel();
        }

        // A null token removes the ticking Runnable along with every other pending callback and
        // message on this Handler.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.0F, 0.0F, (float) viewWidth, (float) viewHeight, backgroundPaint);
        bounds.set((float) viewWidth * 0.5F - (float) ringRadius, (float) viewHeight * 0.35F - (float) ringRadius, (float) viewWidth * 0.5F + (float) ringRadius, (float) viewHeight * 0.35F + (float) ringRadius);
        // The ring and the arc share strokePaint, so the alpha drops to 30 for the faint full
        // circle and returns to 255 before the arc is drawn.
        strokePaint.setAlpha(30);
        canvas.drawCircle((float) viewWidth * 0.5F, (float) viewHeight * 0.35F, (float) ringRadius, strokePaint);
        strokePaint.setAlpha(255);
        canvas.drawArc(bounds, -90.0F, progress, false, strokePaint);
        // Shift is 8% of the height; smaller copies are moved by multiples of it.
        float shift = (float) viewHeight * 0.08F;

        float scale;
        for (int i = 0; i < 5; ++i) {
            scale = dotScales.get(i) + waveOffset;
            // Each copy is a 38% by 28% box at (32%, 24%) scaled by scale, then moved right by
            // (1-scale)×shift and up by twice that. With a height of 1000 and a scale of 0.7, that
            // is 24 px right and 48 px up.
            bounds.set((float) viewWidth * 0.32F + (1.0F - scale) * shift, (float) viewHeight * 0.24F - (1.0F - scale) * shift * 2.0F, (float) viewWidth * 0.32F + (1.0F - scale) * shift + (float) viewWidth * 0.38F * scale, (float) viewHeight * 0.24F - (1.0F - scale) * shift * 2.0F + (float) viewHeight * 0.28F * scale);
            switch (i) {
                case 0:
                    // Copy 0 fades in: at scale 0.7 its alpha is 0, and at 0.76 it is 255 × 0.498
                    // ≈ 127, matching the fixed 127 of copies 1 and 2.
                    iconPaint.setAlpha((int) (255.0 * (8.3F * scale - 5.81)));
                    break;
                case 1:
                case 2:
                    iconPaint.setAlpha(127);
                    break;
                case 3:
                    // Copy 3 rises from about 128 at scale 0.88 to 255 at 0.94.
                    iconPaint.setAlpha((int) ((8.3F * scale - 6.8F) * 255.0F));
                    break;
                case 4:
                    // Copy 4 fades out: 255 at scale 0.94 and 0 at 1.0.
                    iconPaint.setAlpha((int) ((-16.7F * scale + 16.7F) * 255.0F));
            }

            canvas.drawBitmap(dotBitmap, null, bounds, iconPaint);
        }

        // Integer percent; for example, progress 180 gives "50".
        percentText = String.valueOf((int) (progress / 360.0F * 100.0F));
        textPaint.setTextSize((float) viewWidth * 0.25F);
        textPaint.setTypeface(numberTypeface);
        textPaint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        int percentWidth = textBounds.right - textBounds.left;
        int percentHeight = textBounds.bottom - textBounds.top;
        // textPaint is centre-aligned, so the number is centred at 48% of the width, with its
        // bounds height centring it on 33% of the height.
        canvas.drawText(percentText, 0.48F * (float) viewWidth, 0.33F * (float) viewHeight + (float) percentHeight * 0.5F, textPaint);
        textPaint.setTextSize((float) viewWidth * 0.06F);
        textPaint.getTextBounds("%", 0, 1, textBounds);
        int signWidth = textBounds.right - textBounds.left;
        int signHeight = textBounds.bottom - textBounds.top;
        // The sign is placed right of the view centre by half the number's width plus 0.56 of its
        // own width.
        canvas.drawText("%", (float) percentWidth * 0.5F + ((float) signWidth * 0.56F + 0.5F * (float) viewWidth), 0.375F * (float) viewHeight + (float) signHeight * 0.5F, textPaint);
        // The typeface is reset so the count below uses sans-serif rather than the number font.
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setTextSize(DimensUtils.dpToPx(17));
        String scannedText = AppContext.getContext().getString(R.string.pi, scanCount);
        textPaint.getTextBounds(scannedText, 0, scannedText.length(), textBounds);
        canvas.drawText(scannedText, (float) viewWidth * 0.5F, (float) viewHeight * 0.44F, textPaint);
        bounds.set((float) viewWidth * 0.07F, (float) viewHeight * 0.63F, (float) viewWidth * 0.18F, (float) viewHeight * 0.63F + (float) viewWidth * 0.11F);
        iconPaint.setAlpha(255);
        canvas.drawBitmap(leftIcon, null, bounds, iconPaint);
        String title = DimensUtils.getString(R.string.ph);
        // setColor also resets alpha to 255, so the title stays opaque even though the elapsed
        // line below lowers the alpha on every frame.
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DimensUtils.dpToPx(21));
        labelPaint.getTextBounds(title, 0, title.length(), textBounds);
        canvas.drawText(title, (float) viewWidth * 0.2F, (float) viewHeight * 0.68F, labelPaint);
        Context context = AppContext.getContext();
        Object[] formatArgs = new Object[1];
        // Elapsed time as HH:MM:SS
        long hours = (long) elapsedSeconds / 3600L;
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
        long minutes = ((long) elapsedSeconds - 3600L * hours) / 60L;
        long seconds = ((long) elapsedSeconds - 3600L * hours - 60L * minutes) / 1L;
        formatArgs[0] = (hours < 10L ? "0" + hours : String.valueOf(hours)) + ":" + (minutes < 10L ? "0" + minutes : String.valueOf(minutes)) + ":" + (seconds < 10L ? "0" + seconds : String.valueOf(seconds));
        String elapsedText = context.getString(R.string.ah7, formatArgs);
        labelPaint.setTextSize(DimensUtils.dpToPx(17));
        // 179 out of 255 gives about 70% opacity for the elapsed-time line.
        labelPaint.setAlpha(179);
        labelPaint.getTextBounds(elapsedText, 0, elapsedText.length(), textBounds);
        canvas.drawText(elapsedText, (float) viewWidth * 0.2F, (float) viewHeight * 0.735F, labelPaint);
        if (activeAnimators > 0) {
            Iterator<Float> iterator = trailAlphas.iterator();

            while (iterator.hasNext()) {
                float trailAlpha = iterator.next();
                // A trail value of 1 gives an alpha of 127; every trail is at most half opaque.
                iconPaint.setAlpha((int) (255.0F * trailAlpha * 0.5D));
                RectF rect = bounds;
                // The scale variable is reused here as the left edge. Each trail starts from the
                // 0.8-scale icon box, drops 75% of the height per unit of value, and narrows by
                // 10% of the width on each side; a value of 0.5 moves it down 37.5% and insets it
                // 5% per side.
                scale = (float) viewWidth * 0.32F + 0.2F * shift + trailAlpha * (float) viewWidth * 0.1F;
                float top = (float) viewHeight * 0.26F - 0.2F * shift * 2.0F + trailAlpha * (float) viewHeight * 0.75F;
                float right = (float) viewWidth * 0.32F + 0.2F * shift + (float) viewWidth * 0.38F * 0.8F - trailAlpha * (float) viewWidth * 0.1F;
                float bottomBase = (float) viewHeight * 0.26F - 0.2F * shift * 2.0F + (float) viewHeight * 0.28F * 0.8F;
                rect.set(scale, top, right, trailAlpha * (float) viewHeight * 0.75F + bottomBase);
                canvas.drawBitmap(dotBitmap, null, bounds, iconPaint);
            }
        }

        if (finished) {
            // The oval runs from -50% to 150% of the width, so only its rounded top shows,
            // starting at 90% of the height plus the slide offset.
            bounds.set((float) viewWidth * -0.5F, (float) viewHeight * 0.9F + overlayOffset * (float) viewHeight, (float) viewWidth * 1.5F, (float) viewHeight * 1.8F + overlayOffset * (float) viewHeight);
            canvas.drawOval(bounds, fillPaint);
            String resultText = AppContext.getContext().getString(R.string.ah6, threatCount);
            labelPaint.setColor(getResources().getColor(R.color.fz));
            labelPaint.setTextSize(DimensUtils.dpToPx(18));
            labelPaint.getTextBounds(resultText, 0, resultText.length(), textBounds);
            // The text and icon are positioned from the oval's top, so they slide with it.
            canvas.drawText(resultText, (float) viewWidth * 0.43F, bounds.top + (float) viewHeight * 0.065F, labelPaint);
            float iconTop = bounds.top + (float) viewHeight * 0.028F;
            bounds.set((float) viewWidth * 0.34F, iconTop, (float) viewWidth * 0.42F, iconTop + (float) viewWidth * 0.08F);
            iconPaint.setAlpha(255);
            canvas.drawBitmap(finishIcon, null, bounds, iconPaint);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Cached for onDraw, which reads only these fields for its geometry.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setScanListener(FileScanView.ScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Called by ProgressAnimatorListener when the progress animation ends at a full circle.
     */
    public interface ScanListener {
        void onScanComplete();
    }

}
