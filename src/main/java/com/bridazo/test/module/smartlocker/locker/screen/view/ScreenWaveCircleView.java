/*
 * Draws a circular gauge: a background disc, a water wave clipped to a second disc, a ring outline
 * and a line of text. onSizeChanged builds a wave bitmap once and wraps it in a BitmapShader.
 * onDraw then places that shader each frame with a matrix built from the water level, horizontal
 * shift and vertical scale. update sets the text, level and color, and picks the disc color from
 * the wave color. onDraw relies on onSizeChanged having created the shader.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppConfig;
import com.bridazo.test.R;

public class ScreenWaveCircleView extends View {
    private Paint maskPaint;
    private RectF arcRect;
    private BitmapShader waveShader;
    private Matrix matrix;
    private Paint borderPaint;
    private Paint backPaint;
    private Paint circlePaint;
    private float strokeWidth;
    private Paint textPaint;
    private RectF textRect;
    private float centerY;
    private Paint.FontMetricsInt fontMetrics;
    private String text;

    private float waveScaleY = 0.04f;
    private float waveScaleX = 1.0f;
    private float waterLevelRatio = 0.5f;
    private float waveShiftRatio = 0.5f;
    /**
     * Starting wave color; onSizeChanged bakes it into the bitmap, and later changes are applied
     * as a color filter instead.
     */
    private int waveColor = HSApplication.getContext().getResources().getColor(R.color.smart_lock_safe_color);
    private float waveCenterY;

    public ScreenWaveCircleView(Context context) {
        super(context);
        this.text = "";
        this.init();
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.text = "";
        this.init();
    }

    public ScreenWaveCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.text = "";
        this.init();
    }

    private void init() {
        this.matrix = new Matrix();
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        // SRC_IN makes the wave rectangle paint only where the disc inside the saved layer already
        // has pixels.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.lock_screen_circle_width));
        this.borderPaint.setColor(HSApplication.getContext().getResources().getColor(R.color.black_12_transparent));
        this.arcRect = new RectF();
        this.backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backPaint.setStyle(Paint.Style.FILL);
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setStyle(Paint.Style.FILL);
        // The config flag picks the translucent white palette; otherwise the background disc is a
        // solid blue.
        if(AppConfig.getBoolean(false, new String[]{"Application", "Modules", "SmartLock", "TransparentSmartLock", "EnableTransparentSmartLock"})) {
            this.backPaint.setColor(HSApplication.getContext().getResources().getColor(R.color.white_20_transparent));
            this.circlePaint.setColor(getResources().getColor(R.color.white_40_transparent));
        } else {
            this.backPaint.setColor(Color.rgb(0x68, 0x9D, 0xF6));
            this.circlePaint.setColor(getResources().getColor(R.color.white_100_transparent));
        }

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.lock_screen_circle_text));
        this.fontMetrics = this.textPaint.getFontMetricsInt();
        this.textRect = new RectF();
        this.strokeWidth = HSApplication.getContext().getResources().getDimensionPixelSize(R.dimen.lock_screen_circle_width);
    }

    public final void update(String text, float waterRatio, int waveColor) {
        // The safe color is swapped for the white_100_transparent wave on a white_40_transparent
        // disc; any other wave color keeps its value and gets a white_100_transparent disc.
        if(waveColor == getResources().getColor(R.color.smart_lock_safe_color)) {
            waveColor = getResources().getColor(R.color.white_100_transparent);
            this.circlePaint.setColor(getResources().getColor(R.color.white_40_transparent));
        } else {
            this.circlePaint.setColor(getResources().getColor(R.color.white_100_transparent));
        }

        this.setWaveColor(waveColor);
        this.setWaterLevelRatio(waterRatio);
        this.text = text;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the height minus two thirds of the stroke width, e.g. height 300 and
        // stroke 6 give 146.
        canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), (float) (this.getHeight() / 2) - strokeWidth / 3f * 2, this.backPaint);
        // The layer isolates the next disc so the SRC_IN wave composites against it alone, not
        // against the background disc.
        int layer = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), (Paint) null, 31);
        canvas.drawCircle((float) (this.getWidth() / 2), (float) (this.getHeight() / 2), (float) (this.getHeight() / 2) - strokeWidth / 3f * 2, this.circlePaint);
        if(this.maskPaint.getShader() == null) {
            this.maskPaint.setShader(this.waveShader);
        }

        // The scales are ratios to the 1.0 and 0.04 the bitmap was built with, so the defaults
        // give an identity scale pivoted on the wave's centre line.
        this.matrix.setScale(this.waveScaleX / 1.0F, this.waveScaleY / 0.04F, 0.0F, this.waveCenterY);
        // Level 0.5 leaves the bitmap's centred wave in place; level 0.8 at height 300 shifts it
        // up by 90 pixels, raising the water line.
        this.matrix.postTranslate(this.waveShiftRatio * (float) this.getWidth(), (0.5F - this.waterLevelRatio) * (float) this.getHeight());
        this.waveShader.setLocalMatrix(this.matrix);
        // The full-view rectangle is clipped to the disc by the SRC_IN mode on maskPaint.
        canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.maskPaint);
        canvas.restoreToCount(layer);
        canvas.drawArc(this.arcRect, 0.0F, 360.0F, false, this.borderPaint);
        // Text is centred horizontally with its baseline at 60% of the width.
        canvas.drawText(this.text, (float) this.getWidth() * 0.5F, (float) this.getWidth() * 0.6F, this.textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is built only on the first size change; later sizes reuse it.
        if(this.waveShader == null) {
            // Angular step that fits exactly one sine period across the width.
            double waveLength = 6.283185307179586D / (double) this.getWidth();
            // Amplitude is 4% of the height, e.g. 12 pixels at height 300.
            float A = (float) this.getHeight() * 0.04F;
            float w2 = (float) this.getWidth();
            this.waveCenterY = (float) this.getHeight() * 0.5F;
            int bmpWidth = this.getWidth();
            int bmpHeight = this.getHeight();
            // Bitmap.createBitmap rejects zero sizes, so each dimension is kept at least 1.
            if(bmpWidth <= 0) {
                bmpWidth = 1;
            }

            if(bmpHeight <= 0) {
                bmpHeight = 1;
            }

            Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint wavePaint = new Paint();
            wavePaint.setStrokeWidth(2.0F);
            wavePaint.setAntiAlias(true);
            // Columns 0 through width inclusive, so waveY has one entry per drawn column.
            int endX = this.getWidth() + 1;
            int endY = this.getHeight() + 1;
            float[] waveY = new float[endX];
            wavePaint.setColor(this.waveColor);
            // Half alpha lets the overlap of the two waves drawn below come out darker than either
            // wave alone.
            wavePaint.setAlpha(127);

            int beginY;
            // Each column gets a vertical line from the sine curve down to the bottom, filling the
            // area under the wave, and its top y is stored for the second pass.
            for(beginY = 0; beginY < endX; ++beginY) {
                double wx = (double) beginY;
                double wy = (double) this.waveCenterY + (double) A * Math.sin(wx * waveLength);
                canvas.drawLine((float) beginY, (float) wy, (float) beginY, (float) endY, wavePaint);
                waveY[beginY] = (float) wy;
            }

            wavePaint.setColor(this.waveColor);
            wavePaint.setAlpha(127);
            // A quarter-width offset is a quarter-period phase shift; at width 200, column i
            // reuses waveY[(i + 50) % 201].
            beginY = (int) (w2 / 4.0F);

            for(int i = 0; i < endX; ++i) {
                canvas.drawLine((float) i, waveY[(i + beginY) % endX], (float) i, (float) endY, wavePaint);
            }

            // REPEAT wraps the horizontal shift seamlessly; CLAMP extends the edge rows when the
            // level moves the bitmap vertically.
            this.waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            this.maskPaint.setShader(this.waveShader);
        }

        this.arcRect.set(0.0F, 0.0F, (float) w, (float) h);
        this.textRect.set((float) w * 0.2F, (float) w * 0.38F, (float) w * 0.8F, (float) w * 0.62F);
        this.centerY = (float) (this.getHeight() / 2 + this.fontMetrics.top / 2);
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        // Equal values skip the redraw; update still invalidates on its own.
        if(this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            this.invalidate();
        }
    }

    /**
     * Does not invalidate by itself; a redraw comes from a caller such as update.
     */
    public void setWaveColor(int waveColor) {
        if(this.waveColor != waveColor) {
            this.waveColor = waveColor;
            // Before the view has a size only the field changes, and that color is baked into the
            // bitmap when it is built; afterwards an SRC_IN color filter recolours the wave while
            // keeping the bitmap's alpha.
            if(this.getWidth() > 0 && this.getHeight() > 0) {
                PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(waveColor, PorterDuff.Mode.SRC_IN);
                this.maskPaint.setColorFilter(porterDuffColorFilter);
            }

        }
    }

    /**
     * Fraction of the view width by which onDraw translates the wave horizontally.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if(this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            this.invalidate();
        }
    }
}
