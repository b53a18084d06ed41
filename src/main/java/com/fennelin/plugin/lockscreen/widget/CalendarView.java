/*
 * Draws one month as a 7-column by 6-row grid of day cells, each showing the day number with a
 * lunar caption beneath it, and turns horizontal swipes into previous-month or next-month calls on
 * a listener. onMeasure fixes the view height and sizes the cells. On the first measure it takes
 * today as both the current and the selected date, then builds the cells. setDate rebuilds the
 * grid for another month; the view never changes month by itself. buildCells precomputes each
 * DayCell's bounds, text positions and flags into days, and onDraw then only asks each cell to
 * draw itself using the shared paints.
 */
package com.fennelin.plugin.lockscreen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennelin.ls.library.R;
import com.fennelin.util.lunar.LunarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历View
 */
public class CalendarView extends View {

    /**
     * The grid is a fixed 7 x 6, so 42 cells: a 31-day month starting on Friday or Saturday spans
     * six weeks. cellTotal is computed once at construction, so
     * changing rowCount or columnCount later does not resize it.
     */
    private int rowCount = 6;
    private int columnCount = 7;
    private int cellTotal = rowCount * columnCount;

    /**
     * These paints are created in init from basePaint. DayCell.draw changes dayPaint and subPaint
     * colors for every cell, so each cell must set the colors it needs before drawing.
     */
    private Paint basePaint, dayPaint, subPaint, circlePaint;
    private Paint strokePaint;
    private int strokeWidth = 1;

    /**
     * viewWidth comes from the measure spec. viewHeight is always set to scaleDp(860f), not to the
     * measured height.
     */
    private float viewWidth, viewHeight;

    private float cellWidth, cellHeight;

    private int otherMonthTextColor, currentMonthTextColor, todayCircleColor;
    private int lightGrayColor, grayTextColor, backgroundColor;
    private int shadowColor;
    private int titleColor;

    private LunarHelper lunarHelper;

    /**
     * The month being shown, with a zero-based month as in Calendar.MONTH. The day is passed to
     * buildCells as the day to select.
     */
    int currentYear;
    int currentMonth;
    int currentDay;

    private Bitmap selectedBitmap, todayBitmap;
    private Rect selectedBitmapRect, todayBitmapRect;
    private int bitmapOffset;

    private float density;

    private float dayTextSpacing, subTextSpacing;

    /**
     * Selected date. It is set to today only on the first measure and is used in buildCells to
     * mark the ringed "today" cell.
     */
    private int selectedYear, selectedMonth, selectedDay;

    private int subTextTop;

    private OnMonthChangeListener monthChangeListener;

    boolean isFirstMeasure = true;
    int prevMonthDays;
    /**
     * firstDayOffset is the number of leading cells taken by the previous month. cellCount is the
     * index of the first next-month cell.
     */
    int firstDayOffset = 0;
    int cellCount;
    /**
     * Scratch Calendar that getLunarText reuses for every cell.
     */
    Calendar calendar = Calendar.getInstance();

    private List<DayCell> days;

    /**
     * Default value only; init replaces it with scaleDp(100f).
     */
    float swipeThreshold = 100;
    float downX, downY;
    boolean isMoved = false;
    /**
     * While this is -1, buildCells also marks the ringed cell as selected.
     */
    int focusedIndex = -1;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the paints, colors and bitmaps once. dayPaint needs its final text size before its
     * font spacing is cached, and subPaint copies dayPaint before its text size is changed.
     */
    public void init() {
        setFocusable(true);
        setFocusableInTouchMode(true);

        lunarHelper = new LunarHelper();

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setDither(true);
        basePaint.setFilterBitmap(true);

        // density must be read before scaleDp is used on the next line.
        density = getResources().getDisplayMetrics().density;
        swipeThreshold = scaleDp(100f);

        backgroundColor = getResources().getColor(R.color.transparent);
        todayCircleColor = getResources().getColor(R.color.calendar_today);
        otherMonthTextColor = getResources().getColor(R.color.white_a30);
        currentMonthTextColor = Color.WHITE;
        grayTextColor = Color.parseColor("#919191");
        lightGrayColor = Color.parseColor("#e9e9e9");
        shadowColor = Color.parseColor("#ffffff");
        titleColor = Color.parseColor("#143353");

        strokePaint = new Paint(basePaint);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        dayPaint = new Paint(basePaint);
        Resources res = getContext().getResources();
        float textSize = res.getDimensionPixelSize(R.dimen.calendar_textsize);
        dayPaint.setTextSize(textSize);
        dayPaint.setColor(currentMonthTextColor);
        dayPaint.setShadowLayer(1, 0, 1, shadowColor);

        // circlePaint copies dayPaint while dayPaint is still currentMonthTextColor, so the ring
        // is filled with that color.
        circlePaint = new Paint(dayPaint);
        circlePaint.setStyle(Paint.Style.FILL);

        float subTextSize = res.getDimensionPixelSize(R.dimen.calendar_subtextsize);
        subTextTop = res.getDimensionPixelSize(R.dimen.calendar_subTextTop);

        subPaint = new Paint(dayPaint);
        subPaint.setTextSize(subTextSize);

        // These spacings are cached here so buildCells can center text vertically without
        // measuring each cell.
        dayTextSpacing = dayPaint.getFontSpacing();
        subTextSpacing = subPaint.getFontSpacing();

        bitmapOffset = res.getDimensionPixelOffset(R.dimen.calendar_bitmapdiss);
        selectedBitmap = BitmapFactory.decodeResource(res, R.drawable.calendar_sel);
        todayBitmap = BitmapFactory.decodeResource(res, R.drawable.calendar_today);
        selectedBitmapRect = new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight());
        todayBitmapRect = new Rect(0, 0, todayBitmap.getWidth(), todayBitmap.getHeight());
    }

    /**
     * Scales a value given for a density-3 screen: with density 3, 100 stays 100, and with density
     * 2 it becomes about 66.7.
     */
    private float scaleDp(float value) {
        return (density * value) / 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        System.out.println("w=" + width + ",h=" + height);

        // viewHeight is compared against the spec height but set to scaleDp(860f), so the cells
        // are rebuilt on any pass where those two differ or the width changes.
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = scaleDp(860f);
            computeCellSize();

            // The first pass reads today's date and selects it. Later passes keep the existing
            // selection by passing resetOnly true.
            if (isFirstMeasure) {
                isFirstMeasure = false;
                Calendar calendar = Calendar.getInstance();
                currentYear = calendar.get(Calendar.YEAR);
                currentMonth = calendar.get(Calendar.MONTH);
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                selectedYear = currentYear;
                selectedMonth = currentMonth;
                selectedDay = currentDay;
                buildCells(currentYear, currentMonth, currentDay, false);
            } else {
                buildCells(currentYear, currentMonth, currentDay, true);
            }
        }
        // The measured height ignores the height spec and is always scaleDp(860f); for example,
        // 860 px at density 3.
        setMeasuredDimension(width, (int) scaleDp(860f));
    }

    /**
     * The view has no children, so there is nothing to lay out.
     */
    @Override
    protected void onLayout(boolean changed, int i, int i1, int i2, int i3) {
    }

    public void computeCellSize() {
        // For example, 1080 px / 7 is about 154.3 px per column, and 864 px / 6 is 144 px per row.
        cellWidth = viewWidth / columnCount;
        cellHeight = viewHeight / rowCount;
    }

    /**
     * Shows another month and selects the given day. The selected date fields are left unchanged,
     * so the ring appears only in the month that contains that date.
     */
    public void setDate(int year, int month, int day) {
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        buildCells(currentYear, currentMonth, day, false);
        invalidate();
    }

    /**
     * Builds all 42 cells. resetOnly true re-selects the previously selected month and day; false
     * selects todayDay.
     */
    private void buildCells(int year, int month, int todayDay, boolean resetOnly) {
        // cal starts from the current time, and only its year, month and day are replaced.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // DAY_OF_WEEK counts Sunday as 1, so the week starts on Sunday. A month whose first day is
        // a Wednesday (4) gets offset 3, and cells 0 to 2 hold the end of the previous month.
        firstDayOffset = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // With 31 days and offset 3, cellCount is 34, so cells 34 to 41 show days 1 to 8 of the
        // next month.
        cellCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH) + firstDayOffset;

        cal.add(Calendar.MONTH, -1);
        prevMonthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar calTemp = Calendar.getInstance();

        // The list is reused across rebuilds; clearing it drops the old cells, including any that
        // selectedCell still points to.
        if (days == null) {
            days = new ArrayList<DayCell>();
        }
        days.clear();

        Calendar.getInstance();
        // calTemp is reset to the first day of the shown month on every pass, so adding or
        // subtracting one month gives the neighboring month and year. For example, from January,
        // -1 gives December of the previous year.
        for (int i = 0; i < cellTotal; i++) {
            calTemp.set(Calendar.YEAR, year);
            calTemp.set(Calendar.MONTH, month);
            calTemp.set(Calendar.DAY_OF_MONTH, 1);
            DayCell dayCell = new DayCell();
            dayCell.index = i;
            dayCell.isToday = false;

            // Row is i / 7 and column is i % 7. For example, i = 9 gives row 1, column 2.
            RectF bounds = new RectF(cellWidth * (i % columnCount), (i / columnCount) * cellHeight,
                                     (i % columnCount + 1) * cellWidth, (i / columnCount + 1) * cellHeight);
            dayCell.bounds = bounds;
            int day;
            String lunar = null;
            if (i < firstDayOffset) {
                //上一个月的
                day = prevMonthDays - (firstDayOffset - 1 - i);
                float x = bounds.left + (bounds.width() / 2 - dayPaint.measureText(String.valueOf(day)) / 2);
                dayCell.dayX = x;
                // The block made of the day text, the gap and the lunar text is centered in the
                // cell. The baseline is then placed one day-line height, minus 5 px, below the top
                // of that block.
                float y = bounds.top + (bounds.height() - (dayTextSpacing + subTextSpacing + subTextTop)) / 2 + (dayTextSpacing
                                                                                                                 - 5);
                dayCell.dayY = y;
                dayCell.day = day;

                calTemp.add(Calendar.MONTH, -1);
                dayCell.month = calTemp.get(Calendar.MONTH);
                dayCell.year = calTemp.get(Calendar.YEAR);
                dayCell.isPrevMonth = true;

                // getLunarText also stores the caption on the cell for drawing.
                lunar = getLunarText(dayCell);
                float subX = subPaint.measureText(lunar);
                float subY = y + subTextSpacing + subTextTop;
                dayCell.lunarY = subY;
                float left = bounds.left;
                dayCell.lunarX = (bounds.width() / 2 - subX / 2) + left;
            } else if (i >= cellCount) {
                //下一个月的
                day = i - cellCount + 1;
                float x = bounds.left + (bounds.width() / 2 - dayPaint.measureText(String.valueOf(day)) / 2);
                dayCell.dayX = x;
                float y = bounds.top + (bounds.height() - (dayTextSpacing + subTextSpacing + subTextTop)) / 2 + (dayTextSpacing
                                                                                                                 - 5);
                dayCell.dayY = y;
                dayCell.day = day;
                calTemp.add(Calendar.MONTH, 1);
                dayCell.month = calTemp.get(Calendar.MONTH);
                dayCell.year = calTemp.get(Calendar.YEAR);
                dayCell.isNextMonth = true;

                lunar = getLunarText(dayCell);
                float subX = subPaint.measureText(lunar);
                float subY = y + subTextSpacing + subTextTop;
                dayCell.lunarY = subY;
                float left = bounds.left;
                dayCell.lunarX = (bounds.width() / 2 - subX / 2) + left;
            } else {
                //本月
                day = i - firstDayOffset + 1;

                float dayWidth = dayPaint.measureText(String.valueOf(day));
                float x = bounds.left + (bounds.width() / 2 - dayWidth / 2);
                dayCell.dayX = x;
                float y = bounds.top + (bounds.height() - (dayTextSpacing + subTextSpacing + subTextTop)) / 2 + (dayTextSpacing
                                                                                                                 - 5);
                dayCell.dayY = y;
                dayCell.day = day;
                dayCell.month = month;
                dayCell.year = year;

                lunar = getLunarText(dayCell);
                float subX = subPaint.measureText(lunar);
                float subY = y + subTextSpacing + subTextTop;
                dayCell.lunarY = subY;
                float left = bounds.left;
                dayCell.lunarX = (bounds.width() / 2 - subX / 2) + left;

                // The cell matching the selected date gets the ring, sized to half the width of
                // its day text.
                if (selectedYear == year && selectedMonth == month && day == selectedDay) //当天
                {
                    dayCell.isToday = true;
                    dayCell.circleRadius = dayWidth / 2;
                    if (focusedIndex == -1) {
                        dayCell.isSelected = true;
                        selectedCell = dayCell;
                    }
                }
            }

            //检查是否为选择了的日期
            if (resetOnly) {
                // On a rebuild, the cell matching the previous selection by month and day (not
                // year) takes over the selection. selectedCell then points into the new list.
                if (selectedCell != null) {
                    if (selectedCell.month == dayCell.month && selectedCell.day == day) {
                        dayCell.isSelected = true;
                        selectedCell = dayCell;
                    }
                }
            } else {
                // Neighboring-month cells never share the shown month, so only the current-month
                // cell with todayDay is selected.
                if (dayCell.month == month && day == todayDay) {
                    dayCell.isSelected = true;
                    selectedCell = dayCell;
                }
            }
            days.add(dayCell);
        }
    }

    /**
     * Chooses the caption in this order: festival text, then solar-term text, then the lunar day
     * text.
     */
    private String getLunarText(DayCell dayCell) {
        // Only year, month and day are set, so the time fields of the shared calendar keep their
        // earlier values.
        calendar.set(dayCell.year, dayCell.month, dayCell.day);
        lunarHelper.setDate(calendar);
        String lunar = lunarHelper.getFestivalText();
        if (TextUtils.isEmpty(lunar)) {
            lunar = lunarHelper.getTermText();
            if (TextUtils.isEmpty(lunar)) {
                lunar = lunarHelper.getDayText();
            }
        }
        dayCell.lunarText = lunar;
        return lunar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // days is filled by buildCells, which runs from onMeasure or setDate.
        for (DayCell dayCell : days) {
            dayCell.draw(canvas);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE return true so the rest of the gesture keeps arriving. UP runs the swipe
        // check and then returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe counts once the horizontal travel passes the threshold while the
                // vertical travel stays under it. Once set, isMoved stays true until the next
                // DOWN.
                if (Math.abs(event.getX() - downX) > swipeThreshold) {
                    if (Math.abs(event.getY() - downY) < swipeThreshold) {
                        isMoved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    handleSwipe(event);
                }
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * The direction is taken from the UP position relative to DOWN: a positive difference means a
     * rightward swipe and the previous month. The return value is ignored by onTouchEvent.
     */
    public boolean handleSwipe(MotionEvent event) {
        //滑动向右
        if (event.getX() - downX > 0) {
            if (monthChangeListener != null) {
                monthChangeListener.onPreviousMonth();
            }
        } else {
            if (monthChangeListener != null) {
                monthChangeListener.onNextMonth();
            }
        }
        return true;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    /**
     * The cell currently marked selected. buildCells reassigns it whenever a matching cell is
     * created, so the last match wins.
     */
    DayCell selectedCell;

    /**
     * Holds the precomputed layout of one grid cell and draws it with the outer view's shared
     * paints.
     */
    class DayCell {
        int index;
        String lunarText;
        RectF bounds;
        int year, month, day;
        float dayX, dayY, lunarX, lunarY;
        float circleRadius;
        boolean isSelected, isToday;
        boolean isPrevMonth, isNextMonth;

        public void draw(Canvas canvas) {
            dayPaint.setShadowLayer(1, 0, 1, shadowColor);

            // Days from other months are drawn in the faded color, and current-month days in
            // white.
            if (isPrevMonth || isNextMonth) {
                dayPaint.setColor(otherMonthTextColor);
                subPaint.setColor(otherMonthTextColor);
            } else {
                dayPaint.setColor(currentMonthTextColor);
                subPaint.setColor(currentMonthTextColor);
            }

            if (isSelected) {
            } else if (isToday) {
            }

            // Only the ringed cell has a nonzero radius. Its circle uses circlePaint with radius r
            // + scaleDp(3), where r is half the text width plus scaleDp(5), and its number is
            // drawn in todayCircleColor because dayPaint was just recolored.
            if (circleRadius != 0) {
                dayPaint.setColor(todayCircleColor);
                float r = circleRadius + scaleDp(5);
                canvas.drawCircle(dayX + r - scaleDp(5), dayY - dayTextSpacing / 2f + scaleDp(10), r + scaleDp(3), circlePaint);
            }

            canvas.drawText(String.valueOf(day), dayX, dayY, dayPaint);

            canvas.drawText(lunarText, lunarX, lunarY, subPaint);
        }
    }

    public interface OnMonthChangeListener {
        /**
         * 向前一个月
         */
        public void onPreviousMonth();

        /**
         * 向后一个月
         */
        public void onNextMonth();

    }
}
