/*
 * Implements a 3x3 pattern-lock grid that the user draws on by dragging across dots. Touch events
 * go to handleTouchDown, handleMove and handleTouchUp. Each sampled point goes through addCellAt,
 * which finds the cell under the finger, adds any skipped middle cell, marks the cell in
 * cellDrawn, appends it to pattern and starts its dot animations. onDraw paints all dots, then
 * lines between the selected cell centres, then a fading line to the finger while drawing.
 * drawCode picks the normal, confirm or error colours. clearRunnable resets everything, either
 * directly, when a new touch begins, or 500 ms after showDrawCode or clearPatternDelayed through
 * the counter handler.
 */
package com.bridazo.test.module.appprotect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {
    /**
     * A cell of the 3x3 grid
     */
    public static final class Cell {
        /**
         * Built once when the class loads, and Cell.of returns these shared instances, so the same
         * row and column always give the same object.
         */
        public static final Cell[][] cells = createCells();

        public final int row;
        public final int column;

        /**
         * @param row    The row of the cell
         * @param column The column of the cell
         */
        public Cell(final int row, final int column) {
            // Rejects indexes outside 0..2 with IllegalArgumentException, so every Cell holds
            // valid grid indexes.
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * create cells
         *
         * @return cells object
         */
        public static Cell[][] createCells() {
            // Row-major: cells[i][j] has row i and column j.
            final Cell[][] cells = new Cell[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cells[i][j] = new Cell(i, j);
                }
            }
            return cells;
        }

        /**
         * @param row    The row of the cell
         * @param column The column of the cell
         */
        public static void checkRange(final int row, final int column) {
            // The bounds are inclusive, so 0, 1 and 2 pass and 3 or -1 throw.
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        /**
         * of
         *
         * @param row    The row of the cell
         * @param column The column of the cell
         * @return the shared cell instance
         */
        public static Cell of(final int row, final int column) {
            // Checking first makes a bad index throw IllegalArgumentException rather than
            // ArrayIndexOutOfBoundsException.
            checkRange(row, column);
            return cells[row][column];
        }

        /**
         * get cell row
         *
         * @return row
         */
        public int getRow() {
            return row;
        }

        /**
         * get cell column
         *
         * @return column
         */
        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row = " + row + ",column = " + column + ")";
        }
    }

    /**
     * onPatternStarted fires on every ACTION_DOWN, even when no cell was hit. onPatternCancelled
     * fires on every ACTION_CANCEL. onPatternDetected fires on every ACTION_UP, even for an empty
     * pattern, giving 0 and an empty string.
     */
    public interface GestureStatusListener {

        /**
         * Pattern drawing started
         */
        void onPatternStarted();

        /**
         * Pattern drawing cancelled
         */
        void onPatternCancelled();

        /**
         * Pattern drawing finished
         *
         * @param number  length
         * @param pattern gesture password
         */
        void onPatternDetected(final int number, final String pattern);
    }

    /**
     * Called only on ACTION_UP with a non-empty pattern, and before the status listener's
     * onPatternDetected.
     */
    public interface GestureFinishListener {
        /**
         * Called when a pattern was drawn
         *
         * @param number  length
         * @param pattern gesture password
         */
        void onPatternRecorded(final int number, final String pattern);
    }

    /**
     * Per-cell drawing state: onDraw adds offsetY to the cell's centre Y, applies alpha to the dot
     * paint and draws radius. currentX and currentY hold the animated end of the line leading into
     * this cell.
     */
    public static class Dot {
        public float offsetY; //  animation position offset
        public float alpha = 1f; //  alpha
        public float radius; //  animation radius
        public int row; // row
        public int column; // column
        /**
         * Float.MIN_VALUE is the sentinel for no line animation in progress, and onDraw then ends
         * the segment at the cell centre.
         */
        public float currentX = Float.MIN_VALUE; // animated line end X
        public float currentY = Float.MIN_VALUE; // animated line end Y
        public ValueAnimator animator; //  animations
    }

    public int linePathWidth; //  line path width
    /**
     * 0 makes the view square using the smaller side, 1 limits height to width, 2 limits width to
     * height, and other values keep both measured sizes.
     */
    public int aspectMode = 0; // width height ratio
    public int normalColor; //  normal color
    public int confirmColor; // validated color
    public int errorColor;  //  err color
    /**
     * Read only by getLineColor, for drawCode values other than 1 to 6.
     */
    public int lineColor = Color.argb(255, 255, 255, 255); //  line color for other draw codes
    /**
     * For example, with cellWidth 100 and hitScale 0.6, only x from 20 to 80 within each column
     * counts as a hit, leaving 40-pixel gaps between hit areas.
     */
    public float hitScale = 0.6f; // the proportion of a cell that reacts to touch
    public float cellWidth; //  single point width
    public float cellHeight; // single point height
    /**
     * Starts at -1, while clearRunnable resets it to Float.MIN_VALUE. handleTouchDown and
     * handleMove overwrite it with the finger position.
     */
    public float lastX = -1; // last X touch coordinate
    public float lastY = -1; // Last touch Y-coordinate
    public int dotSize; //  normal dot size
    /**
     * A selected dot's radius grows from dotSize / 2 to dotActivatedSize / 2 and then shrinks
     * back.
     */
    public int dotActivatedSize; //  dot size while activated

    /**
     * mode define
     */
    public boolean inputEnabled = true; // whether the user can draw
    public boolean pathHidden = false; // if true, the drawn lines are hidden
    public boolean tactileFeedbackEnabled = true; // vibration feedback
    /**
     * While true, marked dots stay in the normal colour and onDraw draws the trailing line to the
     * finger.
     */
    public boolean patternInProgress = false; //  whether a pattern is being drawn
    /**
     * drawCode 1: normal color.
     * drawCode 2, 4, 5: confirm color.
     * drawCode 3, 6: error color.
     */
    public int drawCode = 1;
    public final Paint dotPaint = new Paint();
    public final Paint pathPaint = new Paint();
    // selected cells in order
    public final List<Cell> pattern = new ArrayList<>(9);
    // whether each cell is selected
    public final boolean[][] cellDrawn = new boolean[3][3];

    //  per-cell drawing state
    public Dot[][] dots;

    /**
     * Reused for every segment and rewound before each one, so no segment is drawn twice.
     */
    public final Path path = new Path();
    /**
     * Holds the dirty area of the previous move, so the next move also repaints where the old
     * trailing line was.
     */
    public final Rect invalidRect = new Rect();
    /**
     * Rebuilt on each move event as the union of the areas touched by that event's samples.
     */
    public final Rect inProgressRect = new Rect();
    public GestureFinishListener gestureFinishListener;
    public GestureStatusListener gestureStatusListener;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. It runs the
     * delayed clears, and handleTouchDown drops all of its pending tasks.
     */
    public Handler counter = new Handler();
    public Vibrator vibrator;
    /**
     * Stays null below Android O, and addCellAt then falls back to vibrate(25).
     */
    public VibrationEffect vibrationEffect;

    /**
     * Clears the pattern and resets the view state.
     */
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            // Moving the last touch point to the sentinel keeps the old finger position from being
            // reused by the next stroke.
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            // The order matters: drawing stops, the pattern and the cell flags are emptied, then
            // line animations are cancelled so no stale line ends remain.
            setPatternInProgress(false);
            pattern.clear();
            clearCells();
            cancelDotAnimations();
            // Resets to the normal colour after a confirm or error display.
            drawCode = 1;
            // postInvalidate is used so this can run from the handler's post as well as directly
            // from touch handling.
            postInvalidate();
        }
    };

    /**
     * structure
     */
    public LockPatternView(final Context context, final AttributeSet attrs) {
        // Both constructors go through init, so paints, colours, sizes and dots are ready before
        // the first measure or draw.
        super(context, attrs);
        init(context, attrs);
    }

    public LockPatternView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * initializing
     */
    public final void init(final Context context, final @Nullable AttributeSet attrs) {
        // set view to clickable
        setClickable(true);
        // get color from xml attrs
        if (attrs != null) {
            // The styleable entries are read by position: index 0 is the confirm colour, 1 the
            // error colour and 2 the normal colour, each falling back to an app colour resource.
            @SuppressLint("CustomViewStyleable") final TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
            normalColor =
                    typedArray.getColor(
                            2,
                            ContextCompat.getColor(context, R.color.app_lock_pattern_view_normal_color));
            errorColor =
                    typedArray.getColor(
                            1,
                            ContextCompat.getColor(context, R.color.app_lock_pattern_view_error_color));
            confirmColor =
                    typedArray.getColor(
                            0,
                            ContextCompat.getColor(context, R.color.app_lock_pattern_view_confirm_color));
            // The TypedArray must not be read after recycle, so every value is copied out first.
            typedArray.recycle();
        } else {
            normalColor = ContextCompat.getColor(context, R.color.app_lock_pattern_view_normal_color);
            errorColor = ContextCompat.getColor(context, R.color.app_lock_pattern_view_error_color);
            confirmColor = ContextCompat.getColor(context, R.color.app_lock_pattern_view_confirm_color);
        }
        // the line paint
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        // Only an initial value: onDraw sets the line colour from getLineColor on every frame.
        pathPaint.setColor(normalColor);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Also used by handleMove as the padding around the repaint rectangle, so the whole stroke
        // width is covered.
        linePathWidth = getResources().getDimensionPixelSize(R.dimen.lock_pattern_view_line_path_width);
        pathPaint.setStrokeWidth(linePathWidth);
        // set dotSize
        dotSize = getResources().getDimensionPixelSize(R.dimen.lock_pattern_view_dot_size);
        dotActivatedSize =
                getResources().getDimensionPixelSize(R.dimen.lock_pattern_view_dot_activated_size);

        // initialize dotPaint
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);

        // init dot
        dots = new Dot[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                dots[i][j] = new Dot();
                // Integer division: a dotSize of 25 gives a radius of 12.
                dots[i][j].radius = dotSize / 2;
                dots[i][j].row = i;
                dots[i][j].column = j;
            }
        }

        // init vibrator service
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //  android O version up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 25 ms one-shot pulse at the device's default strength, played for each accepted
            // cell.
            vibrationEffect = VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE);
        }
    }

    /**
     * Resolve a measured size from the measure spec
     */
    public final int measureSize(final int measureSpec, final int size) {
        // UNSPECIFIED keeps the suggested minimum, AT_MOST takes the larger of the limit and the
        // minimum, and EXACTLY takes the given size. For example, AT_MOST 600 with a minimum of 0
        // gives 600.
        final int specSize = MeasureSpec.getSize(measureSpec);
        int result = size;
        final int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.max(specSize, size);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Apply the aspect mode to the measured size
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The suggested minimum is the fallback size when the parent sets no exact size.
        int measureWidth = measureSize(widthMeasureSpec, getSuggestedMinimumWidth());
        int measureHeight = measureSize(heightMeasureSpec, getSuggestedMinimumHeight());
        switch (aspectMode) {
            case 0: //  square
                // For example, 600 by 900 becomes 600 by 600, and the grid stays square.
                measureWidth = Math.min(measureWidth, measureHeight);
                measureHeight = measureWidth;
                break;
            case 1:
                // Width is kept and height is cut to at most the width: 600 by 900 becomes 600 by
                // 600, while 900 by 600 stays as it is.
                measureHeight = Math.min(measureWidth, measureHeight);
                break;
            case 2:
                measureWidth = Math.min(measureWidth, measureHeight);
                break;
            default:
                break;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * width high change
     */
    @Override
    public void onSizeChanged(
            final int width, final int height, final int oldW, final int oldH) {
        // The grid fills the padded area in equal thirds. For example, a width of 600 with 30
        // padding on each side gives 180 per column.
        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / 3f;
        cellHeight = (height - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * drawing
     */
    @Override
    public void onDraw(final Canvas canvas) {
        // Clears any path left from the previous frame before reuse.
        path.rewind();
        float currentX;
        float currentY;
        boolean drawPath = false;
        final int count = pattern.size();

        // Dots are drawn first, so the lines drawn afterwards appear on top of them.
        for (int row = 0; row < 3; row++) {
            final float y = getRowCenterY(row);
            for (int colum = 0; colum < 3; colum++) {
                final Dot dot = dots[row][colum];
                currentX = getColumnCenterX(colum);
                // The X centre is truncated to an int, while Y keeps its fraction plus the dot's
                // offsetY.
                drawDot(canvas, (int) currentX, (int) y + dot.offsetY, dot.radius, cellDrawn[row][colum], dot.alpha);
            }
        }

        // If it is set to hide lines, there is no need to draw lines, so just return
        if (pathHidden) {
            // The dots are already drawn, so hiding the path skips both the segments and the
            // trailing line.
            return;
        }

        float lastCenterX = 0f;
        float lastCenterY = 0f;
        final int cellCount = count;
        // One colour for every segment in this frame, chosen from drawCode.
        pathPaint.setColor(getLineColor());
        for (int k = 0; k < cellCount; k++) {
            final Cell cell = pattern.get(k);
            // Stops at the first cell whose flag is not set, so nothing after it is connected.
            if (!cellDrawn[cell.row][cell.column]) {
                break;
            }

            drawPath = true;
            currentX = getColumnCenterX(cell.column);
            currentY = getRowCenterY(cell.row);
            // it is not the first point
            if (k != 0) {
                // Each segment is drawn as its own path, from the previous centre to this cell.
                final Dot dot = dots[cell.row][cell.column];
                path.rewind();
                path.moveTo(lastCenterX, lastCenterY);
                // last point is in animation.
                if (dot.currentX != Float.MIN_VALUE && dot.currentY != Float.MIN_VALUE) {
                    // While the cell's position animation runs, the segment ends at the animated
                    // point, which slides from the finger to the cell centre over 100 ms.
                    path.lineTo(dot.currentX, dot.currentY);
                } else {
                    path.lineTo(currentX, currentY);
                }
                canvas.drawPath(path, pathPaint);
            }
            // This centre becomes the start of the next segment and of the trailing line.
            lastCenterX = currentX;
            lastCenterY = currentY;
        }
        // While drawing, connect the last cell to the finger position
        if (patternInProgress && drawPath) {
            // Runs only if at least one marked cell was connected, so a touch that missed every
            // cell draws no trailing line.
            path.rewind();
            // Line from the last cell center to the finger
            path.moveTo(lastCenterX, lastCenterY);
            path.lineTo(lastX, lastY);
            // Fade the line when the finger is close to the last cell
            pathPaint.setAlpha((int) (255f * getDistanceAlpha(lastX, lastY, lastCenterX, lastCenterY)));
            canvas.drawPath(path, pathPaint);
        }
    }

    /**
     * draw a single dot
     */
    public final void drawDot(
            final Canvas canvas,
            final float centerX,
            final float centerY,
            final float radius,
            final boolean marked,
            final float alpha) {
        // The colour is set before the alpha, since setColor would otherwise overwrite the alpha.
        final int color = getDotColor(marked);
        dotPaint.setColor(color);
        // Maps the dot's 0..1 alpha to the paint's 0..255 range, for example 0.5 to 127.
        dotPaint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(centerX, centerY, radius, dotPaint);
    }

    /**
     * row calculation
     */
    public final int rowAt(final float y) {
        // Worked example with cellHeight 100, hitScale 0.6 and paddingTop 0: startY is 20 and endY
        // is 80. Row 1 accepts y in (120, 180], so y = 150 gives 1, while y = 100 falls between
        // hit bands and gives -1.
        final float startY = (cellHeight - cellHeight * hitScale) / 2 + getPaddingTop();
        final float endY = startY + cellHeight * hitScale;
        for (int i = 0; i < 3; i++) {
            if (y > startY + i * cellHeight && y <= endY + i * cellHeight) {
                return i;
            }
        }
        return -1;
    }

    /**
     * column calculation
     */
    public final int columnAt(final float x) {
        // Mirrors rowAt for columns, using cellWidth and the left padding.
        final float startX = (cellWidth - cellWidth * hitScale) / 2 + getPaddingLeft();
        final float endX = startX + cellWidth * hitScale;
        for (int i = 0; i < 3; i++) {
            if (x > startX + i * cellWidth && x <= endX + i * cellWidth) {
                return i;
            }
        }
        return -1;
    }

    /**
     * cell Y coordinate
     */
    public final float getRowCenterY(final int row) {
        final float cellCenterY = cellHeight / 2; //  height center
        // For example, with paddingTop 10 and cellHeight 100, row 2 is centred at 10 + 200 + 50 =
        // 260.
        return getPaddingTop() + row * cellHeight + cellCenterY;
    }

    /**
     * cell X coordinate
     */
    public final float getColumnCenterX(final int column) {
        final float centerX = cellWidth / 2; //  Center width
        return getPaddingLeft() + column * cellWidth + centerX;
    }

    private int getLineColor() {
        // Hidden paths use the normal colour whatever the drawCode.
        if (pathHidden) {
            return normalColor;
        } else {
            int lineColor;
            switch (drawCode) {
                case 1:
                    lineColor = normalColor;
                    break;
                case 3:
                case 6:
                    lineColor = errorColor;
                    break;
                case 2:
                case 4:
                case 5:
                    lineColor = confirmColor;
                    break;
                default:
                    // Any drawCode outside 1 to 6 uses the colour set through setLineColor.
                    lineColor = this.lineColor;
                    break;
            }
            return lineColor;
        }
    }

    /**
     * Unmarked dots are always in the normal colour. Marked dots take the drawCode colour only
     * when the path is shown and no pattern is being drawn, so feedback colours appear after the
     * finger lifts.
     */
    public final int getDotColor(final boolean marked) {
        int dotColor;
        if (marked) {
            if (pathHidden || patternInProgress) {
                dotColor = normalColor;
            } else {
                switch (drawCode) {
                    case 1:
                        dotColor = normalColor;
                        break;
                    case 3:
                    case 6:
                        dotColor = errorColor;
                        break;
                    case 2:
                    case 4:
                    case 5:
                        dotColor = confirmColor;
                        break;
                    default:
                        dotColor = normalColor;
                        break;
                }
            }
        } else {
            dotColor = normalColor;
        }
        return dotColor;
    }

    /**
     * Cancel line animations
     */
    public final void cancelDotAnimations() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                final Dot dot = dots[i][j];
                // Only line-position animators are stored on a dot. Its end listener sets the
                // field back to null, so a finished animation is skipped here.
                if (dot.animator != null) {
                    dot.animator.cancel();
                    // Resetting the sentinel makes onDraw end the segment at the cell centre
                    // rather than at a frozen midpoint.
                    dot.currentX = Float.MIN_VALUE;
                    dot.currentY = Float.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Alpha of the trailing line from its length.
     * The shorter the line, the more transparent it is
     */
    public final float getDistanceAlpha(
            final float x1, final float y1, final float x2, final float y2) {
        final float distance = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // Worked example with cellWidth 100: a distance of 30 gives (0.3 - 0.3) * 4 = 0, which is
        // invisible; 40 gives 0.4; 55 or more gives 1, which is fully opaque.
        return Math.min(1f, Math.max(0f, (distance / cellWidth - 0.3f) * 4f));
    }

    /**
     * get cell based on coordinates
     */
    public final Cell cellAt(final float x, final float y) {
        // Both the row and the column must fall inside the hit bands, or the result is null.
        final int row = rowAt(y);
        final int column = columnAt(x);
        if (row < 0) {
            return null;
        }
        if (column < 0) {
            return null;
        }
        // An already selected cell returns null, so a cell can join the pattern only once per
        // stroke.
        if (cellDrawn[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    /**
     * add cell
     */
    public final void addCell(final Cell cell) {
        // The flag is set before the cell is appended, so onDraw never sees a listed cell that is
        // unmarked.
        cellDrawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        // Hidden paths skip the grow and line animations altogether.
        if (!pathHidden) {
            startCellAnimation(cell);
        }
    }

    /**
     * clear the pattern after a delay
     */
    public void clearPatternDelayed() {
        // Any pending clear, including this wrapper, is dropped when handleTouchDown removes all
        // of the handler's callbacks.
        counter.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearRunnable.run();
            }
        }, 500);
    }

    /**
     * unmark all cells
     */
    public final void clearCells() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cellDrawn[i][j] = false;
            }
        }
    }

    /**
     * fill the gaps in lattice
     */
    @SuppressLint("NewApi")
    public final Cell addCellAt(final float x, final float y) {
        final Cell cell = cellAt(x, y);
        // if user touches the empty lattice, return
        if (cell == null) {
            // Misses and already selected cells return before any vibration or change to the
            // pattern.
            return null;
        }
        // Whether to add additional cells when the cells span (if a straight line can be automatically added and then crossing the next box underline).
        Cell fillInCell = null;
        if (tactileFeedbackEnabled && vibrator != null) {
            // Vibration failures are caught and printed, so they never stop the cell from being
            // added.
            try {
                if (vibrationEffect == null) {
                    vibrator.vibrate(25);
                } else {
                    vibrator.vibrate(vibrationEffect);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fill-in cell is halfway along a row, column or diagonal jump of two. For example,
        // from (0,0) to (0,2) it is (0,1), and to (2,2) it is (1,1). From (0,0) to (2,1) neither
        // test passes and it stays at (0,0), which is already marked and so skipped. An adjacent
        // move also leaves it as the last cell.
        if (!pattern.isEmpty()) {
            final Cell lastCell = pattern.get(pattern.size() - 1);
            final int dRow = cell.row - lastCell.row;
            final int dColumn = cell.column - lastCell.column;
            int fillInRow = lastCell.row;
            int fillInColumn = lastCell.column;
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                fillInRow = lastCell.row + ((dRow > 0) ? 1 : -1);
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                fillInColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);
            }
            fillInCell = Cell.of(fillInRow, fillInColumn);
        }
        // The skipped cell is added before the touched one, so the pattern keeps the order of the
        // stroke.
        if (fillInCell != null && !cellDrawn[fillInCell.row][fillInCell.column]) {
            addCell(fillInCell);
        }
        addCell(cell);
        return cell;
    }

    /**
     * animate a newly selected dot
     */
    public final void startCellAnimation(final Cell cell) {
        // The radius grows to the activated size over 96 ms, and its end listener starts a 192 ms
        // shrink back to the normal size.
        final Dot dot = dots[cell.row][cell.column];
        // Animation radius
        animateDotRadius(
                dotSize / 2,
                dotActivatedSize / 2,
                96,
                null,
                dot,
                new Runnable() {
                    @Override
                    public void run() {
                        animateDotRadius(dotActivatedSize / 2,
                                dotSize / 2,
                                192, null, dot, null);
                    }
                });
        // Animate the line end to the cell center
        animateDotPosition(dot, lastX, lastY, getColumnCenterX(cell.column),
                getRowCenterY(cell.row));
    }

    /**
     * animation 1/2
     */
    public final void animateDotRadius(
            final float from,
            final float to,
            final long duration,
            final Interpolator interpolator,
            final Dot dot,
            final Runnable finishRunnable) {
        // This animator is not stored on the dot, so cancelDotAnimations leaves radius animations
        // running to their end.
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        dot.radius = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
        // The end listener is added only when a follow-up is given, as with the grow step that
        // chains the shrink.
        if (finishRunnable != null) {
            animator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            finishRunnable.run();
                        }
                    });
        }
        // A null interpolator makes ValueAnimator run linearly.
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Animation 2/2
     */
    public final void animateDotPosition(
            final Dot dot,
            final float startX,
            final float startY,
            final float endX,
            final float endY) {
        // Linear blend from start to end. For example, from (0,0) to (100,200) at fraction 0.25
        // the line ends at (25,50).
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        final float fraction = (float) animation.getAnimatedValue();
                        dot.currentX = endX * fraction + startX * (1 - fraction);
                        dot.currentY = endY * fraction + startY * (1 - fraction);
                        invalidate();
                    }
                });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Clearing the field on end, which cancel also triggers, tells
                        // cancelDotAnimations there is nothing left to stop.
                        dot.animator = null;
                    }
                });
        animator.setInterpolator(null);
        animator.setDuration(100);
        animator.start();
        // Stored after start, so cancelDotAnimations can stop it and reset the line end.
        dot.animator = animator;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false while disabled lets the event go on to other handlers.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleTouchUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The grid is cleared only if a stroke was under way, but the listener is told of
                // the cancel either way.
                if (patternInProgress) {
                    clearRunnable.run();
                }
                if (gestureStatusListener != null) {
                    gestureStatusListener.onPatternCancelled();
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Press Event
     */
    public final void handleTouchDown(final MotionEvent event) {
        // Drops pending delayed clears first, so a clear queued by an earlier attempt cannot wipe
        // this new stroke, then resets right away.
        counter.removeCallbacksAndMessages(null);
        clearRunnable.run();
        final float x = event.getX();
        final float y = event.getY();
        // current cell
        final Cell cell = addCellAt(x, y);
        // A touch that starts outside every hit area leaves drawing off, and handleMove turns it
        // on when the first cell is reached.
        if (cell != null) {
            setPatternInProgress(true);
        } else if (patternInProgress) {
            setPatternInProgress(false);
        }
        if (cell != null) {
            final float startX = getColumnCenterX(cell.getColumn());
            final float startY = getRowCenterY(cell.getRow());
            final float widthOffset = cellWidth / 2f;
            final float heightOffset = cellHeight / 2f;
            // Only the touched cell's area is repainted, enough to show the dot's new colour and
            // size.
            invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                    (int) (startX + widthOffset), (int) (startY + heightOffset));
        }
        // Recorded after addCellAt, so the trailing line and the next move start from this point.
        lastX = x;
        lastY = y;
        if (gestureStatusListener != null) {
            gestureStatusListener.onPatternStarted();
        }
    }

    /**
     * finger move
     */
    public final void handleMove(MotionEvent event) {
        // The stroke width serves as padding around each repaint rectangle.
        final float radius = linePathWidth;
        final int historySize = event.getHistorySize();
        Cell cell;
        float startX;
        float startY;
        inProgressRect.setEmpty();
        boolean invalidateStatic = false;
        // Historical samples are processed as well as the current point, so a fast swipe still
        // selects each cell it passes over.
        for (int i = 0; i < historySize + 1; i++) {
            final float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            final float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            cell = addCellAt(x, y);
            final int count = pattern.size();
            // Drawing starts when a stroke that began outside the grid first selects a cell.
            if (cell != null && count == 1) {
                setPatternInProgress(true);
            }
            final float dx = Math.abs(x - lastX);
            final float dy = Math.abs(y - lastY);
            // Any movement since the last event is enough to need a repaint.
            if (dx > 0 || dy > 0) {
                invalidateStatic = true;
            }
            // The dirty area spans from the last cell centre to this sample, padded by the stroke
            // width.
            if (patternInProgress && count > 0) {
                final Cell lastCell = pattern.get(count - 1);
                float lastCellCenterX = getColumnCenterX(lastCell.column);
                float lastCellCenterY = getRowCenterY(lastCell.row);
                startX = Math.min(lastCellCenterX, x) - radius;
                final float right = Math.max(lastCellCenterX, x) + radius;
                startY = Math.min(lastCellCenterY, y) - radius;
                final float bottom = Math.max(lastCellCenterY, y) + radius;
                // When a cell was just added, its whole cell area is included so its growing dot
                // is repainted.
                if (cell != null) {
                    final float widthOffset = cellWidth * 0.5f;
                    final float heightOffset = cellHeight * 0.5f;
                    final float currentCellCenterX = getColumnCenterX(cell.column);
                    final float currentCellCenterY = getRowCenterY(cell.row);
                    startX = Math.min(currentCellCenterX - widthOffset, startX);
                    startY = Math.min(currentCellCenterY - heightOffset, startY);
                    final float right2 = Math.max(currentCellCenterX + widthOffset, right);
                    final float bottom2 = Math.max(currentCellCenterY + heightOffset, bottom);
                    inProgressRect.union(Math.round(startX), Math.round(startY), Math.round(right2),
                            Math.round(bottom2));
                } else {
                    inProgressRect.union(Math.round(startX), Math.round(startY), Math.round(right),
                            Math.round(bottom));
                }
            }
        }
        // The current point, not the last historical one, becomes the anchor for the next event.
        lastX = event.getX();
        lastY = event.getY();
        if (invalidateStatic) {
            // Repaints the old and new areas together, then keeps only the new one for the next
            // move.
            invalidRect.union(inProgressRect);
            invalidate(invalidRect);
            invalidRect.set(inProgressRect);
        }
    }

    /**
     * finger lifted
     */
    public final void handleTouchUp() {
        // An empty pattern skips the finish callback and the reset of the drawing state, but the
        // status listener is still told below.
        if (!pattern.isEmpty()) {
            notifyPatternFinish();
            setPatternInProgress(false);
            // Cancel animation
            cancelDotAnimations();
            // Redraws with patternInProgress now false, so marked dots take their drawCode colour
            // and the trailing line goes away.
            invalidate();
        }
        if (gestureStatusListener != null) {
            gestureStatusListener.onPatternDetected(pattern.size(), getPatternString());
        }
    }

    public final void notifyPatternFinish() {
        if (gestureFinishListener != null) {
            gestureFinishListener.onPatternRecorded(pattern.size(), getPatternString());
        }
    }

    /**
     * Gesture String
     */
    public final String getPatternString() {
        if (null == pattern) {
            return "";
        }
        final int N = pattern.size();
        byte[] res = new byte[N];
        for (int i = 0; i < N; i++) {
            Cell p = pattern.get(i);
            // Each cell becomes the byte row * 3 + column, which is 0 to 8. For example, (0,0),
            // (1,1), (2,2) gives the bytes 0, 4, 8, which are turned into a String with the
            // platform's default charset.
            res[i] = (byte) (p.getRow() * 3 + p.getColumn());
        }
        return new String(res);
    }

    /**
     * Set drawing state
     */
    private void setPatternInProgress(final boolean progress) {
        patternInProgress = progress;
    }

    /**
     * Show a draw code, then clear after a delay
     */
    public void showDrawCode(final int code) {
        setDrawCode(code);
        invalidate();
        // After 500 ms clearRunnable resets drawCode to 1 and empties the pattern, unless a new
        // touch down removes it first.
        counter.postDelayed(clearRunnable, 500);
    }

    /**
     * Temporary drawing status
     */
    public void setDrawCode(final int code) {
        // Does not repaint by itself, and showDrawCode adds the repaint and the delayed clear.
        drawCode = code;
    }

    /**
     * Set user touch
     */
    public void setInputEnabled(final boolean enabled) {
        // While false, onTouchEvent returns false for every event.
        inputEnabled = enabled;
    }

    /**
     * Complete callback
     */
    public void setGestureFinishListener(final GestureFinishListener listener) {
        gestureFinishListener = listener;
    }

    /**
     * Settings callback
     */
    public void setGestureStatusListener(final GestureStatusListener listener) {
        this.gestureStatusListener = listener;
    }

    /**
     * Set the line color for other draw codes
     */
    public void setLineColor(int lineColor) {
        // Takes effect only for drawCode values other than 1 to 6.
        this.lineColor = lineColor;
    }

    /**
     * Set full hidden lines
     */
    public void setPathHide(final boolean pathHide) {
        // Does not repaint. It affects the next onDraw, the dot colours and whether new cells
        // animate.
        pathHidden = pathHide;
    }

    /**
     * whether or not there is a vibration
     */
    public void setTactileFeedbackEnabled(final boolean enabled) {
        // When false, addCellAt adds cells without vibrating.
        tactileFeedbackEnabled = enabled;
    }
}
