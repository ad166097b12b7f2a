/*
 * Draws a staged scan animation as a custom Android view, painting from public geometry, paint and
 * text fields that other code sets, while the integer state picks one of four layouts (100, 101,
 * 102, 103). A static block resolves shared colors, the DIN typeface, insets, text sizes and dp
 * sizes once per class load. Each constructor starts a main-looper ticker that moves queued
 * strings into currentText every 160 ms, reads the theme base color, passes the view to a
 * FullScanViewController and then builds every paint, point, rect, path and default value. Nothing
 * here changes state or calls invalidate, so new values appear only when a redraw is requested
 * from outside.
 */
package com.bridazo.test.module.fullscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DimensionUtils;
import com.drabevik.max.core.FontCache;
import com.drabevik.max.core.FullScanViewController;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

import java.util.LinkedList;
import java.util.Queue;

public class FullScanView extends View {
    /**
     * Resolved once when the class loads and shared by every instance, so a later theme or
     * configuration change does not update these statics; only baseColor is read per instance from
     * the context theme.
     */
    public static final int whiteColor = DimensionUtils.getColor(R.color.white_primary);
    public static final int blackPrimaryColor;
    public static final int blackSecondaryColor;
    public static final int redColor;
    public static final int yellowColor;

    public static final Typeface dinTypeface;
    public static final Typeface defaultTypeface;

    /**
     * The top and bottom insets are captured at class load.
     */
    public static final int topInset;
    public static final int bottomInset;

    public static final float toolbarHeight;

    public static final float ringTextSize;
    public static final float resultTextSize;

    public static final float strokeWidth;
    public static final float ballRadius;
    public static final float ballStrokeWidth;
    public static final float thinStrokeWidth;

    /**
     * Ten dp in pixels; for example, at a density of 3 this is 30 px.
     */
    public static final float dp10;

    static {
        // Several values below are looked up but not kept by this view
        DimensionUtils.getColor(R.color.white_secondary);
        blackPrimaryColor = DimensionUtils.getColor(R.color.black_primary);
        blackSecondaryColor = DimensionUtils.getColor(R.color.black_secondary);
        DimensionUtils.getColor(R.color.full_scan_shadow);
        redColor = DimensionUtils.getColor(R.color.full_scan_red);
        yellowColor = DimensionUtils.getColor(R.color.full_scan_yellow);
        DimensionUtils.getColor(R.color.full_scan_ball_red);
        DimensionUtils.getColor(R.color.full_scan_ball_yellow);

        dinTypeface = FontCache.getTypeface("fonts/DINCond-Medium.otf");
        defaultTypeface = Typeface.SANS_SERIF;

        topInset = DimensionUtils.getTopInset();
        bottomInset = DimensionUtils.getBottomInset();

        toolbarHeight = DimensionUtils.getDimension(R.dimen.height_toolbar);
        DimensionUtils.getDimension(R.dimen.height_tab_layout_with_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.getStatusBarHeight(HSApplication.getContext());
        }

        DimensionUtils.getDimension(R.dimen.full_scan_text);
        DimensionUtils.getDimension(R.dimen.full_scan_all_items_text);
        DimensionUtils.getDimension(R.dimen.full_scan_size_text_size);
        DimensionUtils.getDimension(R.dimen.full_scan_unit_text_size);

        ringTextSize = DimensionUtils.getDimension(R.dimen.full_scan_ring_text_size);
        resultTextSize = DimensionUtils.getDimension(R.dimen.full_scan_result_size);

        // These dp sizes do double duty: state 100 in onDraw uses ballRadius, ballStrokeWidth and
        // thinStrokeWidth as circle radii, not only as stroke widths.
        strokeWidth = DimensionUtils.dpToPx(2);
        ballRadius = DimensionUtils.dpToPx(8);
        ballStrokeWidth = DimensionUtils.dpToPx(4.5f);
        thinStrokeWidth = DimensionUtils.dpToPx(1);

        DimensionUtils.dpToPxInt(24);
        DimensionUtils.getFraction(R.fraction.ring_radius_percent);
        DimensionUtils.dpToPxInt(28);
        DimensionUtils.dpToPxInt(12);
        DimensionUtils.getDimension(R.dimen.full_scan_enter_ring_min_width);
        DimensionUtils.dpToPx(1.25f);
        DimensionUtils.dpToPx(1.2f);
        DimensionUtils.getFraction(R.fraction.scan_ring_center_y_percent);
        DimensionUtils.getFraction(R.fraction.scan_tab_icon_y_percent);
        DimensionUtils.dpToPx(1);

        dp10 = DimensionUtils.dpToPx(10);
        DimensionUtils.dpToPx(6);
    }

    public interface ScanListener {
    }

    /**
     * Per-instance color from the theme attribute of the context passed in; it colors
     * baseStrokePaint and baseBallPaint and is the stroke color of redBallPaint, so it must be set
     * before initPaints runs.
     */
    public final int baseColor;

    /**
     * Layout anchors for onDraw. initPaints creates them all at (0,0), and no code in this view
     * moves them afterwards.
     */
    public PointF centerPoint;
    public PointF rightIconPoint;
    public PointF leftIconPoint;
    public PointF topIconPoint;
    public PointF titlePoint;
    public PointF labelBPoint;
    public PointF labelAPoint;
    public PointF countTextPoint;
    public PointF sizeTextPoint;
    public PointF ringPercentPoint;
    public PointF percentUnitPoint;
    public PointF sizeUnitPoint;
    public PointF tempUnitPoint;
    public PointF ballBPoint;
    public PointF ballAPoint;
    public PointF ballCPoint;
    public PointF ballDPoint;
    public PointF ballEPoint;
    public PointF ballFPoint;
    public PointF topTextPoint;
    public PointF bottomTextPoint;
    public PointF currentTextPoint;
    public PointF leftLinePoint;
    public PointF middleLinePoint;
    public PointF rightLinePoint;
    /**
     * outerArcRect is filled with dividerPaint in states 101 and 103, while the other three rects
     * bound the arcs drawn in states 101 and 102.
     */
    public RectF outerArcRect;
    public RectF redArcRect;
    public RectF yellowArcRect;
    public RectF ballArcRect;
    public Path titlePath;
    public Path labelBPath;
    public Path labelAPath;

    public Bitmap topIcon;
    public Bitmap leftIcon;
    public Bitmap rightIcon;

    public Paint topIconPaint;
    public Paint leftIconPaint;
    public Paint rightIconPaint;

    public Paint baseStrokePaint;
    public Paint yellowStrokePaint;
    public Paint redStrokePaint;

    public Paint arcRedPaint;
    public Paint arcYellowPaint;
    public Paint arcRedBallPaint;

    public Paint resultPaint;

    public Paint baseBallPaint;
    public Paint yellowBallPaint;
    public Paint redBallPaint;
    public Paint redBallFillPaint;
    public Paint yellowBallOutlinePaint;
    public Paint redBallOutlinePaint;

    public Paint titlePaint;
    public Paint titleOnPathPaint;
    public Paint labelBPaint;
    public Paint topTextOnPathPaint;
    public Paint labelAPaint;
    public Paint labelAOnPathPaint;
    public Paint countTextPaint;
    public Paint sizeTextPaint;
    public Paint ringPercentPaint;
    public Paint ringTextPaint;
    public Paint percentUnitPaint;
    public Paint sizeUnitPaint;
    public Paint tempUnitPaint;

    public Paint dividerPaint;

    public Paint resultTextPaint;

    public String titleText;
    public String labelBText;
    public String labelAText;
    public String countText;
    public String percentUnit;
    public String sizeText;
    public String sizeUnit;
    public String ringPercentText;
    public String tempUnit;
    public String topText;
    public String bottomText;
    /**
     * FIFO of strings waiting to be shown; the handler ticker takes one head element per tick into
     * currentText.
     */
    public Queue<String> pendingTexts;
    public String currentText;

    public float redRadius;
    public float yellowRadius;
    public float baseRadius;
    public float cRadius;
    public float bRadius;
    public float aRadius;
    public float ballBRadius;
    public float ballCRadius;
    public float ballARadius;
    public float ballFRadius;
    public float ballERadius;
    public float ballDRadius;

    /**
     * Canvas angles are in degrees, measured clockwise from the 3 o'clock position; a zero sweep
     * draws nothing.
     */
    public float redStartAngle;
    public float redSweepAngle;
    public float yellowStartAngle;
    public float yellowSweepAngle;
    public float ballStartAngle;
    public float ballSweepAngle;

    public float lineBLength;
    public float lineALength;
    public float lineCLength;

    /**
     * In state 101 these flags pick which layers are painted: rings while the scan runs, partial
     * arcs once it has finished, and the full arc set plus unit texts when the matching flag is
     * on.
     */
    public boolean scanFinished;
    public boolean showUnits;
    public boolean showResult;

    /**
     * Starts at 100, the idle rings. onDraw only reads this value; any value other than 100–103
     * draws nothing.
     */
    public int state = 100;

    /**
     * Builds the view in three steps: start the text ticker, read the theme colors, then call
     * initPaints. baseColor is final, so it has to be assigned here before initPaints uses it.
     */
    public FullScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Anonymous main-looper handler that reposts message 1000 to itself. sendEmptyMessage only
        // queues the first tick, so when the view is built on the main thread, the first
        // handleMessage runs after this constructor returns, by which point initPaints has created
        // pendingTexts.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any other message code is ignored and ends the cycle for that message.
                if (msg.what == 1000) {
                    // An empty queue leaves currentText at its last value. For example, with three
                    // queued strings, currentText takes them one by one about 160 ms apart and
                    // then stays on the third.
                    if (pendingTexts.peek() != null) {
                        currentText = pendingTexts.poll();
                    }
                    // Reschedules unconditionally, so the tick runs for as long as the main looper
                    // does, whether or not the queue has anything.
                    sendEmptyMessageDelayed(1000, 160);
                }

            }
        }.sendEmptyMessage(1000);

        ThemeUtils.getAttrColor(context, R.attr.fullScanBallBaseColor);
        baseColor = ThemeUtils.getAttrColor(context, R.attr.fullScanBaseColor);

        // The controller gets this view as its argument. The view keeps no reference to it.
        new FullScanViewController(this);

        // Must come after baseColor is assigned, because the stroke and ball paints copy that
        // color.
        initPaints();
    }

    /**
     * Same steps in the same order as the two-argument constructor, with defStyleAttr passed on to
     * View.
     */
    public FullScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    if (pendingTexts.peek() != null) {
                        currentText = pendingTexts.poll();
                    }
                    sendEmptyMessageDelayed(1000, 160);
                }

            }
        }.sendEmptyMessage(1000);

        ThemeUtils.getAttrColor(context, R.attr.fullScanBallBaseColor);
        baseColor = ThemeUtils.getAttrColor(context, R.attr.fullScanBaseColor);

        new FullScanViewController(this);

        initPaints();
    }

    /**
     * Final because constructors call it. It creates every paint and geometry object and resets
     * texts, radii, angles, line lengths and flags to their starting values, so calling it again
     * would also drop anything queued in pendingTexts.
     */
    public final void initPaints() {
        // The three ring stroke paints share a width of 2 dp and round caps and differ only in
        // color. Round caps make arc and line ends rounded and make a zero-length line appear as a
        // dot.
        baseStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseStrokePaint.setStyle(Paint.Style.STROKE);
        baseStrokePaint.setStrokeWidth(strokeWidth);
        baseStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        baseStrokePaint.setColor(baseColor);

        yellowStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowStrokePaint.setStyle(Paint.Style.STROKE);
        yellowStrokePaint.setStrokeWidth(strokeWidth);
        yellowStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        yellowStrokePaint.setColor(yellowColor);

        redStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setStrokeWidth(strokeWidth);
        redStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        redStrokePaint.setColor(redColor);

        topIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTypeface(Typeface.SANS_SERIF);
        labelBPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBPaint.setTypeface(Typeface.SANS_SERIF);
        labelAPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelAPaint.setTypeface(Typeface.SANS_SERIF);

        // Fill paints for the solid balls; no style is set, so the Paint default of FILL applies.
        baseBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baseBallPaint.setColor(baseColor);
        yellowBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowBallPaint.setColor(yellowColor);
        redBallFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redBallFillPaint.setColor(redColor);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(ThemeUtils.getDividerColor());

        // Starts with text size 0, so text drawn with it is invisible until a caller sets a real
        // size. It is also the template that the count, size, ring and unit paints copy below.
        ringPercentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPercentPaint.setTextAlign(Paint.Align.CENTER);
        ringPercentPaint.setTypeface(dinTypeface);
        ringPercentPaint.setColor(blackPrimaryColor);
        ringPercentPaint.setTextSize(0);

        resultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resultPaint.setTextAlign(Paint.Align.CENTER);
        resultPaint.setTypeface(Typeface.SANS_SERIF);
        resultPaint.setColor(blackSecondaryColor);
        resultPaint.setTextSize(0);

        // White on-path text paint whose alpha is forced to 0 after the color is set, so the text
        // on the paths begins fully transparent. The two copies below inherit that zero alpha,
        // size and typeface.
        titleOnPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titleOnPathPaint.setTextSize(ringTextSize);
        titleOnPathPaint.setTypeface(Typeface.SANS_SERIF);
        titleOnPathPaint.setColor(whiteColor);
        titleOnPathPaint.setAlpha(0);

        topTextOnPathPaint = new Paint(titleOnPathPaint);

        labelAOnPathPaint = new Paint(titleOnPathPaint);

        resultTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resultTextPaint.setTypeface(Typeface.SANS_SERIF);
        resultTextPaint.setTextSize(resultTextSize);
        resultTextPaint.setColor(blackSecondaryColor);
        resultTextPaint.setTextAlign(Paint.Align.CENTER);

        // A STROKE paint with no width set uses width 0, which Android draws as a one-pixel
        // hairline; despite its name it carries baseColor.
        redBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redBallPaint.setStyle(Paint.Style.STROKE);
        redBallPaint.setColor(baseColor);

        yellowBallOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yellowBallOutlinePaint.setStyle(Paint.Style.STROKE);
        yellowBallOutlinePaint.setColor(yellowColor);
        redBallOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redBallOutlinePaint.setStyle(Paint.Style.STROKE);
        redBallOutlinePaint.setColor(redColor);

        // Each copy takes ringPercentPaint's center alignment, color and zero text size, then
        // switches to sans-serif and alpha 0. All six stay invisible until both size and alpha are
        // raised.
        countTextPaint = new Paint(ringPercentPaint);
        countTextPaint.setTypeface(Typeface.SANS_SERIF);
        countTextPaint.setAlpha(0);

        sizeTextPaint = new Paint(ringPercentPaint);
        sizeTextPaint.setTypeface(Typeface.SANS_SERIF);
        sizeTextPaint.setAlpha(0);

        ringTextPaint = new Paint(ringPercentPaint);
        ringTextPaint.setTypeface(Typeface.SANS_SERIF);
        ringTextPaint.setAlpha(0);

        percentUnitPaint = new Paint(ringPercentPaint);
        percentUnitPaint.setTypeface(Typeface.SANS_SERIF);
        percentUnitPaint.setAlpha(0);

        sizeUnitPaint = new Paint(ringPercentPaint);
        sizeUnitPaint.setTypeface(Typeface.SANS_SERIF);
        sizeUnitPaint.setAlpha(0);

        tempUnitPaint = new Paint(ringPercentPaint);
        tempUnitPaint.setTypeface(Typeface.SANS_SERIF);
        tempUnitPaint.setAlpha(0);

        centerPoint = new PointF();
        rightIconPoint = new PointF();
        leftIconPoint = new PointF();
        topIconPoint = new PointF();
        titlePoint = new PointF();
        labelBPoint = new PointF();
        labelAPoint = new PointF();
        countTextPoint = new PointF();
        sizeTextPoint = new PointF();
        ringPercentPoint = new PointF();
        percentUnitPoint = new PointF();
        sizeUnitPoint = new PointF();
        tempUnitPoint = new PointF();
        ballBPoint = new PointF();
        ballAPoint = new PointF();
        ballCPoint = new PointF();
        ballDPoint = new PointF();
        ballEPoint = new PointF();
        ballFPoint = new PointF();
        topTextPoint = new PointF();
        bottomTextPoint = new PointF();
        currentTextPoint = new PointF();
        leftLinePoint = new PointF();
        middleLinePoint = new PointF();
        rightLinePoint = new PointF();
        // Extra points are created but never kept
        new PointF();
        new PointF();
        new PointF();
        new PointF();
        new PointF();
        new PointF();

        outerArcRect = new RectF();
        redArcRect = new RectF();
        yellowArcRect = new RectF();
        ballArcRect = new RectF();


        titlePath = new Path();
        labelBPath = new Path();
        labelAPath = new Path();

        // Default texts: counters at "0" with their unit strings. titleText, labelAText,
        // labelBText, topText and bottomText are not set here and stay null until assigned.
        countText = "0";
        percentUnit = "%";
        sizeText = "0";
        sizeUnit = "B";
        ringPercentText = "0";
        tempUnit = "℃";
        // LinkedList serves as the FIFO; poll removes from the head, so strings show in the order
        // they were added.
        pendingTexts = new LinkedList<>();
        currentText = "";

        // Every radius, angle and length starts at 0, so circles, arcs and lines in states 101–103
        // have no size until callers set them.
        redRadius = 0;
        yellowRadius = 0;
        baseRadius = 0;
        cRadius = 0;
        bRadius = 0;
        aRadius = 0;
        ballBRadius = 0;
        ballCRadius = 0;
        ballARadius = 0;
        ballFRadius = 0;
        ballERadius = 0;
        ballDRadius = 0;

        redStartAngle = 0;
        redSweepAngle = 0;
        yellowStartAngle = 0;
        yellowSweepAngle = 0;
        ballStartAngle = 0;
        ballSweepAngle = 0;

        lineBLength = 0;
        lineALength = 0;
        lineCLength = 0;

        scanFinished = false;
        showUnits = false;
        showResult = false;
    }

    /**
     * Draws one frame for the current state from the fields as they are, with no layout or
     * measuring done here. Later draw calls paint over earlier ones, so the order of calls inside
     * each case sets the stacking.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case 100:
                // Uses the live view size instead of centerPoint, so state 100 is centred even
                // before any geometry is set. For example, a 400×600 px view is centred at (200,
                // 300).
                float centerX = getWidth() * 0.5f;
                float centerY = getHeight() * 0.5f;

                // Three concentric stroked circles with radii of 8, 4.5 and 1 dp, drawn largest
                // first.
                canvas.drawCircle(centerX, centerY, ballRadius, redStrokePaint);
                canvas.drawCircle(centerX, centerY, ballStrokeWidth, yellowStrokePaint);
                canvas.drawCircle(centerX, centerY, thinStrokeWidth, baseStrokePaint);
                break;

            // Needs titleText, labelAText, labelBText, topText, bottomText and the three icon
            // bitmaps set beforehand, because this case draws each of them directly.
            case 101:
                // Once the scan has finished but the result is not yet shown, open arcs replace
                // the rings. The yellow and ball arcs are skipped while their sweep is 0 or less,
                // but the first arc is always drawn.
                if (scanFinished && !showResult) {
                    canvas.drawArc(redArcRect, redStartAngle, redSweepAngle, false, baseStrokePaint);
                    if (yellowSweepAngle > 0) {
                        canvas.drawArc(yellowArcRect, yellowStartAngle, yellowSweepAngle, false, yellowStrokePaint);
                    }
                    if (ballSweepAngle > 0) {
                        canvas.drawArc(ballArcRect, ballStartAngle, ballSweepAngle, false, redStrokePaint);
                    }

                } else if(!scanFinished){

                    // While scanning, three circles around centerPoint whose radii callers grow or
                    // shrink between frames.
                    canvas.drawCircle(centerPoint.x,centerPoint.y,redRadius,redStrokePaint);
                    canvas.drawCircle(centerPoint.x,centerPoint.y,yellowRadius,yellowStrokePaint);
                    canvas.drawCircle(centerPoint.x,centerPoint.y,baseRadius,baseStrokePaint);
                }

                // The top and bottom texts are painted in every 101 sub-case, at whatever size and
                // color their paints currently hold.
                canvas.drawText(topText, topTextPoint.x, topTextPoint.y, ringPercentPaint);
                canvas.drawText(bottomText, bottomTextPoint.x, bottomTextPoint.y, resultPaint);

                // Unit texts and the three outlined balls appear only while showUnits is true; in
                // state 102 they are drawn regardless of the flag.
                if (showUnits) {
                    canvas.drawText(countText, countTextPoint.x, countTextPoint.y, countTextPaint);
                    canvas.drawText(sizeText, sizeTextPoint.x, sizeTextPoint.y, sizeTextPaint);
                    canvas.drawText(ringPercentText, ringPercentPoint.x, ringPercentPoint.y, ringTextPaint);
                    canvas.drawText(percentUnit, percentUnitPoint.x, percentUnitPoint.y, percentUnitPaint);
                    canvas.drawText(sizeUnit, sizeUnitPoint.x, sizeUnitPoint.y, sizeUnitPaint);
                    canvas.drawText(tempUnit, tempUnitPoint.x, tempUnitPoint.y, tempUnitPaint);

                    canvas.drawCircle(ballFPoint.x, ballFPoint.y, ballDRadius, redBallOutlinePaint);
                    canvas.drawCircle(ballEPoint.x, ballEPoint.y, ballERadius, redBallPaint);
                    canvas.drawCircle(ballDPoint.x, ballDPoint.y, ballFRadius, yellowBallOutlinePaint);
                }

                // Each ball is followed by its icon and label, so every icon and label layer sits
                // above the ball drawn just before it.
                canvas.drawCircle(ballCPoint.x, ballCPoint.y, ballARadius, redBallFillPaint);
                canvas.drawBitmap(topIcon, topIconPoint.x, topIconPoint.y, topIconPaint);
                canvas.drawText(labelAText, labelAPoint.x, labelAPoint.y, labelAPaint);
                canvas.drawCircle(ballAPoint.x, ballAPoint.y, ballCRadius, baseBallPaint);
                canvas.drawBitmap(leftIcon, leftIconPoint.x, leftIconPoint.y, leftIconPaint);
                canvas.drawText(labelBText, labelBPoint.x, labelBPoint.y, labelBPaint);
                canvas.drawCircle(ballBPoint.x, ballBPoint.y, ballBRadius, yellowBallPaint);
                canvas.drawBitmap(rightIcon, rightIconPoint.x, rightIconPoint.y, rightIconPaint);
                canvas.drawText(titleText, titlePoint.x, titlePoint.y, titlePaint);

                // The filled rect is drawn after the balls, labels and icons, so any part of them
                // inside outerArcRect is covered.
                canvas.drawRect(outerArcRect, dividerPaint);

                // With showResult set, all three arcs are drawn over the divider without the
                // positive-sweep checks used above.
                if (showResult) {
                    canvas.drawArc(redArcRect, redStartAngle, redSweepAngle, false, baseStrokePaint);
                    canvas.drawArc(yellowArcRect, yellowStartAngle, yellowSweepAngle, false, yellowStrokePaint);
                    canvas.drawArc(ballArcRect, ballStartAngle, ballSweepAngle, false, redStrokePaint);
                }
                // The on-path copies of the labels and title are drawn last, over everything else;
                // they stay invisible while their paints keep alpha 0.
                canvas.drawTextOnPath(labelAText, labelAPath, 0, 0, labelAOnPathPaint);
                canvas.drawTextOnPath(labelBText, labelBPath, 0, 0, topTextOnPathPaint);
                canvas.drawTextOnPath(titleText, titlePath, 0, 0, titleOnPathPaint);
                break;

            // Circles, labels and icons first, then three horizontal bars and the counter texts,
            // with the divider rect drawn last over them all.
            case 103:
                canvas.drawCircle(centerPoint.x, centerPoint.y, ballARadius, arcRedBallPaint);
                canvas.drawCircle(centerPoint.x, centerPoint.y, ballCRadius, arcYellowPaint);
                canvas.drawCircle(centerPoint.x, centerPoint.y, ballBRadius, arcRedPaint);

                canvas.drawText(labelAText, labelAPoint.x, labelAPoint.y, labelAPaint);
                canvas.drawText(labelBText, labelBPoint.x, labelBPoint.y, labelBPaint);
                canvas.drawText(titleText, titlePoint.x, titlePoint.y, titlePaint);
                canvas.drawBitmap(topIcon, topIconPoint.x, topIconPoint.y, topIconPaint);
                canvas.drawBitmap(leftIcon, leftIconPoint.x, leftIconPoint.y, leftIconPaint);
                canvas.drawBitmap(rightIcon, rightIconPoint.x, rightIconPoint.y, rightIconPaint);

                // Each bar runs rightward from its point by its length. For example, leftLinePoint
                // (100, 50) with lineALength 40 gives a segment from x=100 to x=140 at y=50. A
                // zero length still shows a round-capped dot.
                canvas.drawLine(leftLinePoint.x, leftLinePoint.y, leftLinePoint.x + lineALength, leftLinePoint.y, baseStrokePaint);
                canvas.drawLine(middleLinePoint.x, middleLinePoint.y, middleLinePoint.x + lineBLength, middleLinePoint.y, yellowStrokePaint);
                canvas.drawLine(rightLinePoint.x, rightLinePoint.y, rightLinePoint.x + lineCLength, rightLinePoint.y, redStrokePaint);
                canvas.drawText(countText, countTextPoint.x, countTextPoint.y, countTextPaint);
                canvas.drawText(sizeText, sizeTextPoint.x, sizeTextPoint.y, sizeTextPaint);
                canvas.drawText(ringPercentText, ringPercentPoint.x, ringPercentPoint.y, ringTextPaint);
                canvas.drawText(percentUnit, percentUnitPoint.x, percentUnitPoint.y, percentUnitPaint);
                canvas.drawText(sizeUnit, sizeUnitPoint.x, sizeUnitPoint.y, sizeUnitPaint);
                canvas.drawText(tempUnit, tempUnitPoint.x, tempUnitPoint.y, tempUnitPaint);
                canvas.drawRect(outerArcRect, dividerPaint);
                break;

            // Adds the ticker's currentText and the full set of counter texts and outlined balls
            // to the ball-and-arc layout.
            case 102:
                canvas.drawCircle(ballCPoint.x, ballCPoint.y, ballARadius, redBallFillPaint);

                canvas.drawText(labelAText, labelAPoint.x, labelAPoint.y, labelAPaint);
                canvas.drawCircle(ballAPoint.x, ballAPoint.y, ballCRadius, baseBallPaint);
                canvas.drawText(labelBText, labelBPoint.x, labelBPoint.y, labelBPaint);
                canvas.drawCircle(ballBPoint.x, ballBPoint.y, ballBRadius, yellowBallPaint);
                canvas.drawText(titleText, titlePoint.x, titlePoint.y, titlePaint);
                // Each arc begins at -90 degrees, which is 12 o'clock, and sweeps clockwise. For
                // example, a sweep of 90 ends at 3 o'clock and 360 closes the circle.
                canvas.drawArc(redArcRect, -90, redSweepAngle, false, arcYellowPaint);
                canvas.drawArc(yellowArcRect, -90, yellowSweepAngle, false, arcRedPaint);
                canvas.drawArc(ballArcRect, -90, ballSweepAngle, false, arcRedBallPaint);

                // Stroked circles centred on the line points, using aRadius, bRadius and cRadius,
                // unlike state 103, which draws bars from the same points.
                canvas.drawCircle(leftLinePoint.x, leftLinePoint.y, aRadius, baseStrokePaint);
                canvas.drawCircle(middleLinePoint.x, middleLinePoint.y, bRadius, yellowStrokePaint);
                canvas.drawCircle(rightLinePoint.x, rightLinePoint.y, cRadius, redStrokePaint);
                canvas.drawTextOnPath(labelAText, labelAPath, 0, 0, labelAOnPathPaint);
                canvas.drawTextOnPath(labelBText, labelBPath, 0, 0, topTextOnPathPaint);
                canvas.drawTextOnPath(titleText, titlePath, 0, 0, titleOnPathPaint);
                // Shows the latest string taken from pendingTexts by the 160 ms ticker. It starts
                // as "" and changes on screen only when something else triggers a redraw.
                canvas.drawText(currentText, currentTextPoint.x, currentTextPoint.y, resultTextPaint);

                canvas.drawText(countText, countTextPoint.x, countTextPoint.y, countTextPaint);
                canvas.drawText(sizeText, sizeTextPoint.x, sizeTextPoint.y, sizeTextPaint);
                canvas.drawText(ringPercentText, ringPercentPoint.x, ringPercentPoint.y, ringTextPaint);
                canvas.drawText(percentUnit, percentUnitPoint.x, percentUnitPoint.y, percentUnitPaint);
                canvas.drawText(sizeUnit, sizeUnitPoint.x, sizeUnitPoint.y, sizeUnitPaint);
                canvas.drawText(tempUnit, tempUnitPoint.x, tempUnitPoint.y, tempUnitPaint);
                canvas.drawCircle(ballFPoint.x, ballFPoint.y, ballDRadius, redBallOutlinePaint);
                canvas.drawCircle(ballEPoint.x, ballEPoint.y, ballERadius, redBallPaint);
                canvas.drawCircle(ballDPoint.x, ballDPoint.y, ballFRadius, yellowBallOutlinePaint);
                break;
            default:
        }
    }

    /**
     * The tab layout's direct parent must be an AppBarLayout, or the cast throws
     * ClassCastException. The cast result is held only in a local variable.
     */
    public void setTabLayout(@NonNull TabLayout tabLayout) {
        AppBarLayout appBarLayout = (AppBarLayout) tabLayout.getParent();
    }

    public void setScanListener(ScanListener scanListener) {

    }
}
