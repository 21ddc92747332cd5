/*
 * Draws one month as a seven-column grid under a row of week-day names, fills a circle behind each
 * signed day and prints each day's wardDay value under its number. A tap is mapped back to its
 * cell, and a real date there goes to clickDate. The month shown lives in a static field, so all
 * cards read the same month. Each new card resets it to the current month and reports it through
 * changeDate, and rightSlide or leftSlide move it one month, redraw and report it again.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.bradevik.shopmarket.bean.CustomDate;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * One month of the sign-in calendar: a row of week days and a grid of dates. The days in signDays
 * (of the current month) are marked as signed, and each date shows the points in wardDay for it.
 * The month shown is shared by every card, so that pages which take turns in a ViewPager move it
 * on by one month each slide.
 */
public class CalendarCard extends View {

    /**
     * Starts on Sunday to match Calendar.DAY_OF_WEEK, where Sunday is 1, so DAY_OF_WEEK - 1 gives
     * the column.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Seven rows cover the worst case: a 31-day month whose first day is Saturday (offset 6) fills
     * cells 6 to 36, and cell 36 sits in date row 36 / 7 = 5, the sixth.
     */
    private static final int ROWS = 7;//星期一行加最多六行日期

    /** The month on show, shared by the cards of one calendar. */
    private static CustomDate mShowDate;

    private OnCellClickListener mCellClickListener;
    /**
     * Holds day numbers as strings, matched by equals against String.valueOf(day), so "5" marks
     * day 5 but "05" never matches.
     */
    private List<String> signDays;
    /**
     * Index day - 1 holds the text printed as "+value" under that day; if the array is shorter
     * than the month, the later days show nothing.
     */
    private String[] wardDay;
    /**
     * Set once, when the card is built; month is 1-based, like every CustomDate here.
     */
    private CustomDate today;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);
    }

    public CalendarCard(Context context, OnCellClickListener listener, String[] signDays, String[] wardDay) {
        super(context);
        this.mCellClickListener = listener;
        // Wrapped as a list so onDraw can call contains; a null array stays null and then no day
        // is marked.
        this.signDays = signDays == null ? null : Arrays.asList(signDays);
        this.wardDay = wardDay;
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 gives the 1 to 12 month kept in CustomDate; firstDay
        // subtracts it again.
        today = new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        mShowDate = new CustomDate(today.year, today.month, 1);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        smallPaint.setTextAlign(Paint.Align.CENTER);
        smallPaint.setTextSize(9 * density);
        smallPaint.setColor(Color.parseColor("#FF9800"));
        signPaint.setColor(Color.parseColor("#68B543"));
        // The listener must not be null, because it is called here, inside the constructor.
        mCellClickListener.changeDate(mShowDate);
    }

    /** Shows the next month. */
    public void rightSlide() {
        moveMonth(1);
    }

    /** Shows the previous month. */
    public void leftSlide() {
        moveMonth(-1);
    }

    private void moveMonth(int by) {
        // Counts months from year 0 so the year rolls over by integer division. Example: month 12
        // of year Y plus 1 gives Y*12 + 12, which is year Y+1, month 1; month 1 minus 1 gives Y*12
        // - 1, which is year Y-1, month 12.
        int months = mShowDate.year * 12 + mShowDate.month - 1 + by;
        mShowDate = new CustomDate(months / 12, months % 12 + 1, 1);
        invalidate();
        mCellClickListener.changeDate(mShowDate);
    }

    private Calendar firstDay() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so the result is exactly the first of the shown
        // month.
        c.clear();
        c.set(mShowDate.year, mShowDate.month - 1, 1);
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + .5f), cellH * .6f, textPaint);
        }
        Calendar c = firstDay();
        // Number of blank cells before day 1: 0 when the month starts on Sunday, 6 on Saturday.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The sign circles and the red today mark only apply while the current month is on show.
        boolean thisMonth = mShowDate.year == today.year && mShowDate.month == today.month;
        for (int day = 1; day <= days; day++) {
            // Example: with offset 3, day 10 is cell 12, so column 12 % 7 = 5 and row 12 / 7 + 1 =
            // 2; the +1 skips the week-day row.
            int cell = offset + day - 1;
            float cx = cellW * (cell % 7 + .5f);
            float top = cellH * (cell / 7 + 1);
            boolean signed = thisMonth && signDays != null && signDays.contains(String.valueOf(day));
            if (signed) {
                canvas.drawCircle(cx, top + cellH * .4f, Math.min(cellW, cellH) * .38f, signPaint);
            }
            // Signed days take white over the circle; otherwise today is red and every other day
            // dark gray.
            textPaint.setColor(signed ? Color.WHITE : thisMonth && day == today.day ? Color.RED : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, top + cellH * .5f, textPaint);
            // This check ignores thisMonth, so the same values appear under the dates of every
            // month shown.
            if (wardDay != null && day <= wardDay.length) {
                canvas.drawText("+" + wardDay[day - 1], cx, top + cellH * .95f, smallPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Taking ACTION_DOWN is what makes the view receive the ACTION_UP below.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            // The -1 removes the header row, so a tap there gives -1 and is rejected below.
            int row = (int) (event.getY() / (getHeight() / (float) ROWS)) - 1;
            // Reverses the cell mapping in onDraw: with offset 3, date row 1 and column 5 give 7 +
            // 5 - 3 + 1 = 10.
            int day = row * 7 + col - (firstDay().get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // Blank cells before day 1 or after the last day give day < 1 or day > the month
            // length and report nothing.
            if (row >= 0 && day >= 1 && day <= firstDay().getActualMaximum(Calendar.DAY_OF_MONTH)) {
                mCellClickListener.clickDate(new CustomDate(mShowDate.year, mShowDate.month, day));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
