/*
 * Draws two vector shapes parsed once from SVG path strings and treated as a 100 x 100 unit space,
 * plus a rectangle whose top edge follows a 0–1 fill level. Each instance copies the shared,
 * unscaled shapes into its own paths and scales them with one matrix on every size change, so the
 * static originals never change. The outline is painted grey, and the second shape and the level
 * bar use a yellow colour resource.
 */
package com.bridazo.test.module.notificationtoggle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.SvgPathParser;
import com.bridazo.test.R;

public class ThermometerView extends View {
    /**
     * Parsed once per class load and shared by every instance; only copies of it are ever
     * transformed.
     */
    private static final Path tubeShape;
    private static final Path bulbShape;

    static {
        SvgPathParser svgParser = new SvgPathParser();
        SvgPathParser.PathData svgPath = svgParser.parse("M63.4,50.1 L63.4,32.9 C63.4,25.5,57.4,19.5,50,19.5 S36.6,25.5,36.6,32.9L36.6,50.1 C29.1,57.5,29.1,69.5,36.6,76.9 C40.4,80.6,45.2,82.5,50.1,82.5C54.9,82.5,59.7,80.7,63.4,76.9 C70.8,69.4,70.9,57.5,63.4,50.1 Z M60.6,74.2C57.8,77,54.1,78.6,50.1,78.6 S42.3,77,39.4,74.2 C36.5,71.4,35,67.6,35,63.6S36.6,55.9,39.4,53 L40.6,51.8 L40.6,50.1 L40.6,32.9 C40.6,27.7,44.8,23.5,50,23.5S59.4,27.7,59.4,32.9 L59.4,50.1 L59.4,51.8 L60.6,53 C63.4,55.8,65,59.5,65,63.5S63.4,71.3,60.6,74.2 Z");
        svgPath.build();
        tubeShape = svgPath.path;

        svgPath = svgParser.parse("M45.4,53.4C39.9,56,37.5,62.4,39.9,68.1C42.5,73.6,48.9,76,54.6,73.6C60.1,71,62.5,64.6,60.1,58.9C59,56.3,57,54.5,54.6,53.4 Z");
        svgPath.build();
        bulbShape = svgPath.path;
    }

    private Matrix matrix = new Matrix();
    /**
     * Fill fraction from 0 to 1; it is 0.8 until changed.
     */
    private float level = .8f;
    private Paint backgroundPaint, fillPaint;
    private Path tubePath, bulbPath, levelPath;

    public ThermometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ThermometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void updateLevelPath() {
        final float M = 21.699997f;
        // levelY runs from 32.9 at level 1 to about 54.6 at level 0 in the 100-unit space. At the
        // default 0.8 it is 0.2 * 21.7 + 32.9 = 37.24, so the bar spans y 37.24 to 54.4 between x
        // 45.4 and 54.6.
        float levelY = (1 - level) * M + (32.9f);
        levelPath.reset();
        levelPath.moveTo(54.6f, 54.4f);
        levelPath.lineTo(54.6f, levelY);
        levelPath.lineTo(45.4f, levelY);
        levelPath.lineTo(45.4f, 54.4f);
        levelPath.close();

        // The bar is rebuilt in unit space and then scaled, so the matrix must already hold the
        // current scale; it is the identity before the first size change.
        levelPath.transform(matrix);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(0xFF687074);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(HSApplication.getContext(),R.color.point_level_yellow_normal));

        tubePath = new Path();
        tubePath.addPath(tubeShape);

        bulbPath = new Path();
        bulbPath.addPath(bulbShape);

        levelPath = new Path();
        // Built once with the identity matrix, so the bar exists before the first layout.
        updateLevelPath();
    }

    private void setCelsiusValue(int value){
        // Clamps to 0..100 before dividing, so -5 gives level 0 and 150 gives level 1.
        level = (value < 0 ? 0 : (value > 100 ? 100 : value))/100f;
        updateLevelPath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing order puts the filled shape and the level bar on top of the grey outline.
        canvas.drawPath(tubePath, backgroundPaint);
        canvas.drawPath(bulbPath, fillPaint);
        canvas.drawPath(levelPath, fillPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scales x and y independently, so a non-square view stretches the shapes.
        matrix.setScale(w / 100f, h / 100f);

        // Resets and re-copies from the unscaled shapes so that repeated size changes don't
        // compound the scale.
        tubePath.reset();
        tubePath.addPath(tubeShape);
        tubePath.transform(matrix);

        bulbPath.reset();
        bulbPath.addPath(bulbShape);
        bulbPath.transform(matrix);

        updateLevelPath();
    }
}
