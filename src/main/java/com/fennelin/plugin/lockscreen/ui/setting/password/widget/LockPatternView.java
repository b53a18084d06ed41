/*
 * Draws a 3x3 grid of points and records a pattern as the finger drags across them. Touch handling
 * adds points to both pattern (the order drawn) and selected (a per-point flag), then asks for a
 * redraw. onDraw paints the connecting path under the point drawables. The listener receives a
 * copy of the list after each added point and when the finger lifts. resetPattern empties both
 * structures and returns to Correct mode; it runs on every touch-down and from clearPattern.
 * DisplayMode only changes colours and drawables.
 */
package com.fennelin.plugin.lockscreen.ui.setting.password.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.ls.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形密码：3x3 的点阵，手指依次连接各点
 * <p>
 * Attributes (styleable LockPatternView): aspect ("square", the default; "lock_width": the height
 * follows the width; "lock_height": the width follows the height), line (path colour), btnNormal
 * (a free point, default pattern_normal), btnTouched (a connected point, default pattern_select),
 * circleRed (a connected point in Wrong mode, default pattern_wrong). The path width is dimen
 * lock_pattern_strokeW.
 */
public class LockPatternView extends View {

    /**
     * The arrays, the cell sizes and the digits in patternToString all follow from this value.
     * With 4, the sixteenth point would map to '1' + 15, which is '@'.
     */
    private static final int SIZE = 3;

    /**
     * Diameter of the touch area of a point, as a share of the cell's shorter side.
     */
    private static final float HIT_FACTOR = 0.7f;

    /**
     * ARGB colour with partial alpha, used for the path in Wrong mode.
     */
    private static final int WRONG_LINE_COLOR = 0xA0FF4040;

    /**
     * 一个点，行列从 0 开始
     */
    public static final class Cell {
        /**
         * Exactly one instance exists per point, built once, so Cell.of always returns the same
         * object. Cell does not override equals, so list lookups compare identity.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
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
            return "(" + row + "," + column + ")";
        }
    }

    public enum DisplayMode {
        /**
         * 正常显示
         */
        Correct,
        /**
         * 错误显示
         */
        Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Capacity 9, because findCell never returns a point that is already selected, so each point
     * appears at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
    /**
     * Kept in step with pattern through select() and resetPattern, so a check on one point does
     * not need a list scan.
     */
    private final boolean[][] selected = new boolean[SIZE][SIZE];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True from the first point hit until the finger lifts or the touch is cancelled. While it is
     * true, onDraw extends the path to the finger.
     */
    private boolean patternInProgress;
    private boolean tactileFeedbackEnabled;
    private OnPatternListener onPatternListener;

    private Drawable normalDrawable;
    private Drawable touchedDrawable;
    private Drawable wrongDrawable;
    private int aspect;
    private int lineColor;
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float cellWidth, cellHeight;
    /**
     * The last finger position, which is the end of the trailing segment.
     */
    private float touchX = -1, touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
        String aspectName = a.getString(R.styleable.LockPatternView_aspect);
        // Maps to 1 for lock_width and 2 for lock_height. A missing or unknown value gives 0,
        // which is square.
        aspect = "lock_width".equals(aspectName) ? 1 : "lock_height".equals(aspectName) ? 2 : 0;
        lineColor = a.getColor(R.styleable.LockPatternView_line, 0xA0FFFFFF);
        normalDrawable = a.getDrawable(R.styleable.LockPatternView_btnNormal);
        touchedDrawable = a.getDrawable(R.styleable.LockPatternView_btnTouched);
        wrongDrawable = a.getDrawable(R.styleable.LockPatternView_circleRed);
        // Every attribute is read before recycle, because a TypedArray must not be used after it.
        a.recycle();

        // After these fallbacks no drawable is null, which onMeasure and onDraw rely on when they
        // call methods on them.
        if (normalDrawable == null) {
            normalDrawable = getResources().getDrawable(R.drawable.pattern_normal);
        }
        if (touchedDrawable == null) {
            touchedDrawable = getResources().getDrawable(R.drawable.pattern_select);
        }
        if (wrongDrawable == null) {
            wrongDrawable = getResources().getDrawable(R.drawable.pattern_wrong);
        }

        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.lock_pattern_strokeW));
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * A short vibration for every point added.
     */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Removes the drawn pattern and goes back to Correct mode. The listener is not told.
     */
    public void clearPattern() {
        resetPattern();
        invalidate();
    }

    /**
     * One digit per point, '1' to '9' row by row, so a pattern of n points gives n chars, e.g. the
     * top row left to right gives "123". The digits are printable, so String.trim() keeps them.
     */
    public String patternToString(List<Cell> cells) {
        if (cells == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(cells.size());
        for (Cell cell : cells) {
            // The digit is '1' + row * 3 + column, so the centre then the bottom-right corner
            // gives "59".
            sb.append((char) ('1' + cell.getRow() * SIZE + cell.getColumn()));
        }
        return sb.toString();
    }

    private void resetPattern() {
        pattern.clear();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                selected[r][c] = false;
            }
        }
        // Also leaving Wrong mode means a new attempt after a failed one draws in normal colours.
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
    }

    //-------------------------------------------------------------------------
    // measure & draw

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Used only for an UNSPECIFIED measure spec. A 40px drawable gives 40 * 3 * 2 = 240px.
        // Math.max turns the -1 reported by drawables without an intrinsic size into 0.
        int fallback = Math.max(normalDrawable.getIntrinsicWidth(), 0) * SIZE * 2;
        int width = measureSide(widthMeasureSpec, fallback);
        int height = measureSide(heightMeasureSpec, fallback);
        // Given 500x300, lock_width keeps 500x300 while square gives 300x300. Given 300x500,
        // lock_width gives 300x300 while lock_height keeps 300x500.
        switch (aspect) {
            case 1:
                height = Math.min(width, height);
                break;
            case 2:
                width = Math.min(width, height);
                break;
            default:
                width = height = Math.min(width, height);
                break;
        }
        setMeasuredDimension(width, height);
    }

    private static int measureSide(int measureSpec, int fallback) {
        int size = MeasureSpec.getSize(measureSpec);
        // For AT_MOST and EXACTLY the offered size is taken as is, so wrap_content under an
        // AT_MOST parent fills all the space offered.
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return fallback;
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The padded area is split into thirds. A width of 330 with 15px padding on each side
        // gives 100px cells, so column 2 is centred at 15 + 200 + 50 = 265.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 连线
        if (!pattern.isEmpty()) {
            // rewind clears the path but keeps its storage, because the path is rebuilt on every
            // frame.
            path.rewind();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.getColumn()), centerY(first.getRow()));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
            if (patternInProgress) {
                // The trailing segment exists only while drawing. After the lift, the pattern
                // stays on screen without it until the next touch-down or clearPattern.
                path.lineTo(touchX, touchY);
            }
            // The colour is chosen on every draw, so setDisplayMode only needs to invalidate.
            pathPaint.setColor(displayMode == DisplayMode.Wrong ? WRONG_LINE_COLOR : lineColor);
            canvas.drawPath(path, pathPaint);
        }

        // 点
        float side = Math.min(cellWidth, cellHeight);
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                Drawable d;
                if (!selected[r][c]) {
                    d = normalDrawable;
                } else if (displayMode == DisplayMode.Wrong) {
                    d = wrongDrawable;
                } else {
                    d = touchedDrawable;
                }
                // A drawable with no intrinsic size is drawn at 60% of the shorter cell side. Any
                // drawable is capped at that side, so with a 100px side a 150px drawable is drawn
                // at 100px.
                int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (side * 0.6f);
                int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (side * 0.6f);
                dw = Math.min(dw, (int) side);
                dh = Math.min(dh, (int) side);
                // The drawable is centred on the same point the path uses, so the line meets the
                // middle of each point.
                int left = (int) (centerX(c) - dw / 2f);
                int top = (int) (centerY(r) - dh / 2f);
                d.setBounds(left, top, left + dw, top + dh);
                d.draw(canvas);
            }
        }
    }

    //-------------------------------------------------------------------------
    // touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so this view receives no further events of
        // that gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                touchX = event.getX();
                touchY = event.getY();
                // When the finger lands between points nothing starts yet and the listener is told
                // the pattern is cleared. handleMove can still start the pattern when a point is
                // reached.
                if (addHit(touchX, touchY)) {
                    patternInProgress = true;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    notifyCellAdded();
                } else if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched samples are replayed in order first, so a fast swipe still picks up
                // points it crossed between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no points sends nothing. The copy lets the listener keep the list
                // while this view changes its own.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP has already set patternInProgress to false, so a finished pattern
                // survives a later cancel.
                if (patternInProgress) {
                    resetPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void handleMove(float x, float y) {
        touchX = x;
        touchY = y;
        if (addHit(x, y)) {
            // onPatternStart fires at the first point hit, whether that comes from the touch-down
            // or from a move.
            if (!patternInProgress) {
                // The finger went down between the points.
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
            }
            // When addHit also inserts a passed-over middle point, this runs once, and the list it
            // sends contains both points.
            notifyCellAdded();
        }
    }

    private void notifyCellAdded() {
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING vibrates even if this view has haptic feedback turned off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    /**
     * Adds the free point under (x, y), if any. A point passed over on a straight line (e.g. the
     * centre between two corners) is added first.
     */
    private boolean addHit(float x, float y) {
        Cell hit = findCell(x, y);
        if (hit == null) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = hit.getRow() - last.getRow();
            int dc = hit.getColumn() - last.getColumn();
            // Each delta must be 0 or ±2. Both cannot be 0, because hit is unselected while last
            // is selected. From (0,0) to (2,2) this inserts (1,1), and to (0,2) it inserts (0,1).
            // A move such as (0,0) to (1,2) inserts nothing.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                int midRow = last.getRow() + dr / 2;
                int midColumn = last.getColumn() + dc / 2;
                // A middle point already in the pattern is not added again, and the line simply
                // crosses it.
                if (!selected[midRow][midColumn]) {
                    select(Cell.of(midRow, midColumn));
                }
            }
        }
        select(hit);
        return true;
    }

    private void select(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    private Cell findCell(float x, float y) {
        // The radius is 35% of the shorter cell side, for example 35px for 100px cells. The 70px
        // circles cannot overlap, so a touch between points hits nothing.
        float radius = Math.min(cellWidth, cellHeight) * HIT_FACTOR / 2f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                // Skipping used points means a finger that returns over one finds nothing, which
                // keeps every point unique in the pattern.
                if (selected[r][c]) {
                    continue;
                }
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    // The scan runs row by row, and because hit circles never overlap, at most one
                    // point can match.
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }
}
