/*
 * Draws a 3×3 lock-pattern grid and turns touch gestures into an ordered list of cells, which it
 * reports to a listener when the finger lifts. Touch events go through onTouchEvent to
 * onTouchDown, handleMove and finishPattern, which call detectCell to find, fill in and record
 * cells in both the pattern list and the hitGrid table. onDraw then renders connecting lines and
 * per-cell bitmaps from that shared state. Line colours come from a ThemeResources object, or from
 * resource colours when none is set, and drawCode chooses between the normal, confirm and error
 * looks. Selected cells stay marked until the next touch down or a run of resetRunnable.
 */
package com.bridazo.test.module.appprotect.applockthemes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import androidx.annotation.Nullable;

import com.drabevik.max.core.ThemeResources;
import com.bridazo.test.R;

import java.util.ArrayList;
import java.util.List;

public class LockPatternThemeView extends View {

    public final Paint bitmapPaint = new Paint();
    public final Paint linePaint = new Paint();
    /**
     * Cells in the order they were selected; it holds at most nine, because getCellAt refuses
     * cells already marked in hitGrid and a fill-in cell is only added when it is unmarked.
     */
    public final List<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column]; it is true for the cells present in pattern and is kept in step with
     * it by addCell, clearHits and resetRunnable.
     */
    public final boolean[][] hitGrid = new boolean[3][3];
    public final Path path = new Path();
    public final Rect invalidRect = new Rect();
    public final Rect tempRect = new Rect();
    /**
     * Last touch position, used as the loose end of the trailing line and as the previous point
     * when handleMove checks whether the finger moved.
     */
    public float lastX = -1f;
    public float lastY = -1f;
    /**
     * Size of one grid cell, a third of the view's width and height, set in onSizeChanged; it is
     * zero until the first layout.
     */
    public float cellWidth;
    public float cellHeight;

    public OnPatternDetectedListener listener;
    public boolean inputEnabled = true;
    public boolean pathHidden = false;
    public boolean tactileFeedback = true;
    /**
     * True while a drag has selected at least one cell; it switches hit cells to the connecting
     * dot and enables the trailing line to the finger.
     */
    public boolean patternInProgress = false;
    /**
     * Chooses the look of the pattern: 1 normal, 2 confirm, 3 error; any other value falls back to
     * the normal look for both lines and dots.
     */
    public int drawCode = 1;
    /**
     * Optional per-cell overrides indexed [row][column]; onDraw draws no cell bitmaps at all while
     * this is null.
     */
    public CellImage[][] cells;
    public ThemeResources theme;
    /**
     * Fraction of a cell's width and height that counts as a touch target, centred in the cell.
     */
    public float hitFactor = 0.6f;
    public int normalColor, errorColor, confirmColor;
    public Vibrator vibrator;
    public VibrationEffect vibrationEffect;
    /**
     * Bound to the looper of the thread that builds the view; onTouchDown drops all of its pending
     * messages before starting a new gesture.
     */
    public Handler handler = new Handler();
        /**
     * Clears the current pattern and redraws the view
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Resets the whole gesture state together: touch point, progress flag, cell list, hit
            // table and draw code, so the next pattern starts in the normal look.
            lastX = lastY = Float.MIN_VALUE;
            setPatternInProgress(false);
            pattern.clear();
            clearHits();
            drawCode = 1;
            // postInvalidate rather than invalidate lets this runnable run either directly from
            // touch handling or when posted to the handler.
            postInvalidate();
        }
    };

    public LockPatternThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LockPatternThemeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared setup for both constructors: a round-capped, anti-aliased stroke paint for lines, a
     * smoothed bitmap paint, the fallback colours used when no theme is set, and the vibrator.
     */
    public final void initView(Context context) {
        setClickable(true);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        normalColor = getResources().getColor(R.color.app_lock_pattern_view_normal_color);
        errorColor = getResources().getColor(R.color.app_lock_pattern_view_error_color);
        confirmColor = getResources().getColor(R.color.app_lock_pattern_view_confirm_color);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a 25 ms one-shot at the default amplitude (-1) is prepared;
            // older devices use the duration-only vibrate call in detectCell.
            vibrationEffect = VibrationEffect.createOneShot(25, -1);
        }
    }

    /**
     * Theme colours are used when a theme is set, otherwise the resource colours; drawCode 2 and 3
     * map to confirm and error, anything else maps to the normal or connecting colour, and a
     * hidden path always uses that normal colour.
     */
    private int getLineColor() {
        if (theme == null) {
            if (pathHidden) {
                return normalColor;
            } else {
                switch (drawCode) {
                    case 1:
                        return normalColor;
                    case 2:
                        return confirmColor;
                    case 3:
                        return errorColor;
                    default:
                        return normalColor;
                }
            }
        }
        if (pathHidden) {
            return theme.getConnectingColor();
        } else {
            switch (drawCode) {
                case 1:
                    return theme.getConnectingColor();
                case 2:
                    return theme.getConfirmColor();
                case 3:
                    return theme.getWrongColor();
                default:
                    return theme.getConnectingColor();
            }
        }

    }

    /**
     * Set whether to hide the drawn path of the pattern
     */
    public void setPathHide(boolean hide) {
        pathHidden = hide;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    private void setPatternInProgress(boolean patternInProgress) {
        this.patternInProgress = patternInProgress;
    }

    public final void clearHits() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                hitGrid[i][j] = false;
            }
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Cells are exact thirds; in a 300×300 view each cell is 100×100, so column 1's centre is
        // at x = 150.
        cellWidth = width / 3f;
        cellHeight = height / 3f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minimumWidth = getSuggestedMinimumWidth();
        final int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = measureDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = measureDimension(heightMeasureSpec, minimumHeight);
        // Forces a square using the smaller side, so a 400×600 result becomes 400×400.
        int finalSize = Math.min(viewWidth, viewHeight);
        setMeasuredDimension(finalSize, finalSize);
    }

    public final int measureDimension(int measureSpec, int defaultSize) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(specSize, defaultSize);
        } else {
            result = specSize;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Lines are drawn before the cells so the cell bitmaps painted afterwards sit on top of
        // them.
        if (!pathHidden) {
            linePaint.setColor(getLineColor());
            // setColor also restores the colour's own alpha, undoing the fade applied to the
            // trailing line on the previous frame.
            path.rewind();
            float startX = 0f;
            float startY = 0f;
            boolean drawn = false;
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                // Stops at the first cell not marked in hitGrid, so only the leading run of marked
                // cells is joined.
                if (!hitGrid[cell.row][cell.column]) {
                    break;
                }
                float centerX = getColumnCenterX(cell.column);
                float centerY = getRowCenterY(cell.row);
                // The first cell only sets the start point; each later cell adds one segment
                // starting at the previous cell's centre.
                if (i == 0) {
                    startX = centerX;
                    startY = centerY;
                } else {
                    CellImage cellImage = this.cells == null ? null : this.cells[cell.row][cell.column];
                    path.rewind();
                    path.moveTo(startX, startY);
                    // A CellImage with both coordinates set (not Float.MIN_VALUE) moves the end of
                    // the segment into that cell to its point; the next segment still starts from
                    // the cell centre.
                    if (cellImage != null && cellImage.x != Float.MIN_VALUE
                            && cellImage.y != Float.MIN_VALUE) {
                        path.lineTo(cellImage.x, cellImage.y);
                    } else {
                        path.lineTo(centerX, centerY);
                    }
                    canvas.drawPath(path, linePaint);
                    startX = centerX;
                    startY = centerY;
                }
                drawn = true;
            }

            // While dragging, a loose line runs from the last selected cell to the finger, faded
            // according to its length.
            if ((patternInProgress) && drawn) {
                path.rewind();
                path.moveTo(startX, startY);
                path.lineTo(lastX, lastY);
                this.linePaint
                        .setAlpha((int) (getFadeAlpha(lastX, lastY, startX, startY) * 0xFF));
                canvas.drawPath(path, linePaint);
            }
        }
        if (cells == null) {
            return;
        }
        // Each cell is drawn at its centre, with the float centres truncated to whole pixels.
        for (int i = 0; i < 3; i++) {
            float centerY = getRowCenterY(i);
            for (int j = 0; j < 3; j++) {
                CellImage cellImage = this.cells[i][j];
                float centerX = getColumnCenterX(j);
                drawCell(canvas, (int) centerX, (int) centerY, hitGrid[i][j], cellImage);
            }
        }
    }

    /**
     * Turns the finger's distance from the last cell into an alpha fraction: invisible within 0.3
     * cell widths and fully opaque from 0.55. With cellWidth 100 and distance 40, the fraction 0.4
     * gives (0.4 - 0.3) × 4 = 0.4.
     */
    public final float getFadeAlpha(float x1, float y1, float x2, float y2) {
        float fraction;
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        fraction = distance / cellWidth;
        return Math.min(1f, Math.max(0f, (fraction - 0.3f) * 4f));
    }

    public final float getColumnCenterX(int column) {
        return cellWidth * column + cellWidth / 2f;
    }

    public final float getRowCenterY(int row) {
        return cellHeight * row + cellHeight / 2f;
    }

    /**
     * Draws the bitmap at its natural size centred on the point; a 40×40 bitmap at (150, 150)
     * fills the rectangle from 130,130 to 170,170. The theme's state bitmap is tried first, then
     * the CellImage's bitmap, then the theme's normal dot.
     */
    public final void drawCell(Canvas canvas, float centerX, float centerY, boolean hit, CellImage cellImage) {
        Rect drawRect = new Rect();
        // Numbers cells row by row using the CellImage's own row and column, so row 2, column 1 is
        // position 7.
        int position = cellImage.row * 3 + cellImage.column;
        Bitmap bitmap = getCellBitmap(hit, position);
        if (bitmap == null) {
            if (cellImage.bitmap != null) {
                bitmap = cellImage.bitmap;
            } else {
                bitmap = theme.getNormalDot(position);
            }
        }
        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;
        drawRect.set((int) (centerX - halfWidth), (int) (centerY - halfHeight), (int) (centerX + halfWidth), (int) (centerY + halfHeight));
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
    }

    /**
     * Returns a state bitmap only for a selected cell when the path is visible and a theme exists:
     * the connecting dot during a drag, otherwise the confirm or wrong dot for drawCode 2 or 3.
     * Null tells drawCell to pick a default.
     */
    public final Bitmap getCellBitmap(boolean hit, int position) {
        Bitmap bitmap = null;
        if (hit && !pathHidden && theme != null) {
            if (patternInProgress) {
                // user is in middle of drawing a pattern
                bitmap = theme.getConnectingDot(position);
            } else {
                switch (drawCode) {
                    case 1:
                        break;
                    case 2:
                        bitmap = theme.getConfirmDot(position);
                        break;
                    case 3:
                        bitmap = theme.getWrongDot(position);
                        break;
                }
            }
        }
        return bitmap;
    }

    /**
     * Hit bands are hitFactor of a cell, centred in it and shifted by the top padding. With no
     * padding, cellHeight 100 and factor 0.6, each band is 60 high and starts 20 into its cell, so
     * y in (20, 80] is row 0, y in (120, 180] is row 1, and y = 100 lies in a gap and returns -1.
     */
    public final int getRowIndex(float y) {
        final float squareHeight = cellHeight * hitFactor;
        float hitSize = squareHeight;
        float offset = getPaddingTop() + (cellHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitTop = offset + cellHeight * i;
            if (y > hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the same band test as getRowIndex to x, using the left padding.
     */
    public final int getColumnIndex(float x) {
        final float squareWidth = cellWidth * hitFactor;
        float hitSize = squareWidth;
        float offset = getPaddingLeft() + (cellWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitLeft = offset + cellWidth * i;
            if (x > hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("NewApi")
    public final Cell detectCell(float x, float y) {
        Cell cell = null;
        Cell hitCell = getCellAt(x, y);
        if (hitCell != null) {
            if (tactileFeedback && vibrator != null) {
                // Vibration errors are caught and printed so they do not stop the cell from being
                // recorded.
                try {
                    if (vibrationEffect == null) {
                        vibrator.vibrate(25);
                    } else {
                        vibrator.vibrate(vibrationEffect);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            final int size = pattern.size();
            if (!pattern.isEmpty()) {
                Cell lastCell = pattern.get(size - 1);
                int rowOffset = hitCell.row - lastCell.row;
                int columnOffset = hitCell.column - lastCell.column;
                // The fill-in cell defaults to the last cell itself, which is already hit and so
                // is never added again; only a two-step jump moves it. From (0,0) to (0,2) the
                // column moves by one, giving (0,1); from (0,0) to (2,2) both move, giving (1,1);
                // from (0,0) to (2,1) neither moves, since that step passes over no cell centre.
                int fillInRow = lastCell.row;
                int fillInColumn = lastCell.column;
                if (Math.abs(rowOffset) == 2 && Math.abs(columnOffset) != 1) {
                    fillInRow = lastCell.row + ((rowOffset > 0) ? 1 : -1);
                }
                if (Math.abs(columnOffset) == 2 && Math.abs(rowOffset) != 1) {
                    fillInColumn = lastCell.column + ((columnOffset > 0) ? 1 : -1);
                }
                cell = Cell.of(fillInRow, fillInColumn);
            }
            if (cell != null && !hitGrid[cell.row][cell.column]) {
                addCell(cell);
            }
            addCell(hitCell);
            return hitCell;
        }
        return null;
    }

    /**
     * Updates pattern and hitGrid together; the caller must make sure the cell is not already hit,
     * or the list gets a duplicate.
     */
    public final void addCell(Cell cell) {
        hitGrid[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    /**
     * Returns null for touches in the gaps between hit bands and for cells already selected, which
     * is what stops a cell from being added twice.
     */
    public final Cell getCellAt(float x, float y) {
        int rowIndex = getRowIndex(y);
        if (rowIndex < 0) {
            return null;
        }
        int columnIndex = getColumnIndex(x);
        if (columnIndex < 0) {
            return null;
        }
        if (hitGrid[rowIndex][columnIndex]) {
            return null;
        }
        return Cell.of(rowIndex, columnIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing is handled while input or the view is disabled; returning true for the handled
        // actions keeps the following move and up events coming to this view.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                finishPattern();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            // A cancelled gesture is cleared at once instead of being reported.
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    resetRunnable.run();
                }
                return true;
            default:
                return false;
        }
    }

    public final void onTouchDown(MotionEvent event) {
        // Starts a fresh gesture: pending handler messages are dropped and the previous pattern is
        // cleared before the down point is hit-tested.
        handler.removeCallbacksAndMessages(null);
        resetRunnable.run();
        float x = event.getX();
        float y = event.getY();
        Cell cell = detectCell(x, y);
        // The drag counts as in progress only if the finger lands on a cell; otherwise handleMove
        // turns it on when the first cell is hit.
        if (cell != null) {
            setPatternInProgress(true);
        } else if (patternInProgress) {
            setPatternInProgress(false);
        }
        if (cell != null) {
            float startX = getColumnCenterX(cell.column);
            float startY = getRowCenterY(cell.row);
            float widthOffset = cellWidth / 2f;
            float heightOffset = cellHeight / 2f;
            // Only the touched cell's area is redrawn.
            invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                    (int) (startX + widthOffset), (int) (startY + heightOffset));
        }
        lastX = x;
        lastY = y;
    }

    /**
     * Reports the pattern but does not clear it, so the selected cells stay drawn in the look
     * chosen by drawCode until the next touch down or resetRunnable.
     */
    public final void finishPattern() {
        if (!pattern.isEmpty()) {
            notifyPatternDetected();
            setPatternInProgress(false);
            invalidate();
        }
    }

    public final void handleMove(MotionEvent event) {
        // Needs the theme for the line width and does nothing without one.
        if (theme == null) {
            return;
        }
        final float lineWidth = theme.getLineWidth();
        final int historySize = event.getHistorySize();
        tempRect.setEmpty();
        boolean invalidateNow = false;
        // Each batched historical point is processed before the current one, so a fast swipe
        // cannot skip cells between events.
        for (int i = 0; i < historySize + 1; i++) {
            float x = i < historySize ? event.getHistoricalX(i) : event.getX();
            float y = i < historySize ? event.getHistoricalY(i) : event.getY();
            Cell hitCell = detectCell(x, y);
            int patternSize = pattern.size();
            // A pattern size of 1 after a hit means this move selected the first cell, so the drag
            // becomes a pattern in progress.
            if (hitCell != null && patternSize == 1) {
                setPatternInProgress(true);
            }
            final float dx = Math.abs(x - lastX);
            final float dy = Math.abs(y - lastY);
            if (dx > 0f || dy > 0f) {
                invalidateNow = true;
            }
            if (patternInProgress && patternSize > 0) {
                final Cell lastCell = pattern.get(patternSize - 1);
                float lastCellCenterX = getColumnCenterX(lastCell.column);
                float lastCellCenterY = getRowCenterY(lastCell.row);
                // The dirty area covers the segment from the last cell's centre to this point,
                // widened by the line width, plus half a cell around any newly hit cell so its
                // bitmap redraws.
                float left = Math.min(lastCellCenterX, x) - lineWidth;
                float right = Math.max(lastCellCenterX, x) + lineWidth;
                float top = Math.min(lastCellCenterY, y) - lineWidth;
                float bottom = Math.max(lastCellCenterY, y) + lineWidth;
                if (hitCell != null) {
                    final float width = cellWidth * 0.5f;
                    final float height = cellHeight * 0.5f;
                    final float hitCellCenterX = getColumnCenterX(hitCell.column);
                    final float hitCellCenterY = getRowCenterY(hitCell.row);
                    left = Math.min(hitCellCenterX - width, left);
                    right = Math.max(hitCellCenterX + width, right);
                    top = Math.min(hitCellCenterY - height, top);
                    bottom = Math.max(hitCellCenterY + height, bottom);
                }
                tempRect.union(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
            }
        }
        lastX = event.getX();
        lastY = event.getY();
        if (invalidateNow) {
            // The previous move's area is merged in before invalidating so the old trailing line
            // is erased; then only the current area is kept for the next move.
            invalidRect.union(tempRect);
            invalidate(invalidRect);
            invalidRect.set(tempRect);
        }
    }

    public final void notifyPatternDetected() {
        if (listener != null) {
            listener.onPatternDetected(pattern.size(), getPatternString());
        }
    }

    /**
     * Encodes each cell as one byte, row × 3 + column, so the diagonal (0,0), (1,1), (2,2) becomes
     * bytes 0, 4, 8; the bytes become a String through the platform default charset.
     */
    public final String getPatternString() {
        final List<Cell> pattern = this.pattern;
        if (pattern == null) {
            return "";
        }
        final int count = pattern.size();
        final byte[] buf = new byte[count];
        for (int i = 0; i < count; i++) {
            Cell cell = pattern.get(i);
            buf[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(buf);
    }

    public void setGestureFinishListener(OnPatternDetectedListener GestureFinishListener) {
        this.listener = GestureFinishListener;
    }

    /**
     * Set to 2 or 3 to show a finished pattern as confirmed or wrong; the new look appears on the
     * next redraw.
     */
    public void setDrawCode(int drawCode) {
        this.drawCode = drawCode;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Receives the cell count and the byte-encoded string from getPatternString when a non-empty
     * pattern is released.
     */
    public interface OnPatternDetectedListener {
        void onPatternDetected(int count, String psw);
    }

    /**
     * Immutable grid coordinate; of returns one of nine shared instances built once in CELLS, so
     * cells obtained through of can be compared by identity.
     */
    public static final class Cell {
        public static final Cell[][] CELLS = createCells();
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        public static Cell[][] createCells() {
            Cell[][] res = new Cell[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    res[i][j] = new Cell(i, j);
                }
            }
            return res;
        }

        /**
         * Rejects any row or column outside 0 to 2 with IllegalArgumentException.
         */
        public static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        public static Cell of(int row, int column) {
            checkRange(row, column);
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row = " + row + ",column = " + column + ")";
        }
    }

    /**
     * Per-cell drawing override: bitmap replaces the theme's normal dot, and x and y, when not
     * Float.MIN_VALUE, set where the connecting line into this cell ends; a newly created instance
     * has both at 0, which counts as set.
     */
    public static class CellImage {
        public int row;
        public int column;

        public Bitmap bitmap;
        public float x;
        public float y;
    }
}
