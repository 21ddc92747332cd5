/*
 * Draws a list of strings as a vertical wheel, where offset is the scroll in pixels and item i
 * sits at the center when offset is i * itemHeight. A drag moves offset within 0 to (size - 1) *
 * itemHeight. On release, the fling end point, or the current offset if the fling is too slow, is
 * rounded to the nearest row and animated there by a Scroller that settleRunnable steps each
 * frame. The selected value is reported only when that animation ends, and straight away from
 * setData and setSelectedListener.
 */
package com.bradevik.shopmarket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮选择器：上下拖动选择一项，停稳后回调当前选中的值
 */
public class OSPicker extends View {

    private ArrayList<String> data = new ArrayList<>();
    /**
     * Sets the measured height as a number of rows.
     */
    private int visibleNums = 5;//可见的行数
    private float itemHeight;//每行的高度
    private float offset;//滚动距离，0表示第一项在中间
    private Paint textPaint;
    private Paint linePaint;
    private float textSize;
    /**
     * Y of the previous touch event; each move adds the difference to offset.
     */
    private float lastY;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private OnItemSelectListener selectListener;

    /**
     * 滚动动画：每帧更新位置，结束后回调选中项
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset advances the scroll; the runnable reposts itself each frame
            // until it returns false.
            if (scroller.computeScrollOffset()) {
                offset = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                // Reporting only here means values passed during a drag are never reported.
                notifySelected();
            }
        }
    };

    public OSPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp per row, e.g. 80 px at density 2.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置可见的行数
     */
    public void setVisibleNums(int visibleNums) {
        this.visibleNums = visibleNums;
        requestLayout();
        invalidate();
    }

    /**
     * 设置数据，选中第一项
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        // Stops a running settle so it cannot overwrite offset = 0 or report an index into the old
        // list.
        scroller.forceFinished(true);
        removeCallbacks(settleRunnable);
        offset = 0;
        requestLayout();
        invalidate();
        notifySelected();
    }

    /**
     * 设置选中监听，并立即回调当前选中项
     */
    public void setSelectedListener(OnItemSelectListener listener) {
        this.selectListener = listener;
        notifySelected();
    }

    private int getSelectedIndex() {
        // Nearest row: with itemHeight 80, offset 130 gives 1.625, rounded to 2, then clamped into
        // the list; an empty list gives 0, which notifySelected never reads.
        int index = Math.round(offset / itemHeight);
        return Math.max(0, Math.min(data.size() - 1, index));
    }

    private float getMaxOffset() {
        // An empty or one-item list cannot scroll.
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    private void notifySelected() {
        if (selectListener != null && !data.isEmpty()) {
            selectListener.onItemSelect(data.get(getSelectedIndex()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw shrinks the text per row, so the full size is set again before measuring.
        textPaint.setTextSize(textSize);
        float maxTextWidth = 0;
        for (String s : data) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(s));
        }
        int width = (int) maxTextWidth + getPaddingLeft() + getPaddingRight();
        // Example: 5 rows of 80 px give 400 px plus padding.
        int height = (int) (itemHeight * visibleNums) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float itemCenterY = centerY + i * itemHeight - offset;
            float distance = Math.abs(itemCenterY - centerY);
            // Rows farther than half the height plus one row are off screen and skipped.
            if (distance > centerY + itemHeight) {
                continue;
            }
            //离中间越远，文字越小越淡
            float scale = Math.max(0f, 1f - distance / (centerY + itemHeight));
            textPaint.setTextSize(textSize * (0.7f + 0.3f * scale));
            textPaint.setColor(distance < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            // setColor above resets the alpha, so the alpha is set after it.
            textPaint.setAlpha((int) (255 * (0.4f + 0.6f * scale)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative, so this baseline puts the glyphs' middle on the row center.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(i), centerX, baseline, textPaint);
        }
        //选中行上下的分割线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(settleRunnable);
                lastY = event.getY();
                // Keeps a parent such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises offset, which moves the items up.
                offset += lastY - event.getY();
                offset = Math.max(0, Math.min(getMaxOffset(), offset));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                // A new tracker is obtained at the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                float target = offset;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // Used only to find where a fling would stop; the velocity is negated because
                    // a downward finger has positive velocity but must lower offset, and the fling
                    // is stopped right after.
                    scroller.fling(0, (int) offset, 0, -velocityY, 0, 0, 0, (int) getMaxOffset());
                    target = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                //停在最近的一行上
                target = Math.round(target / itemHeight) * itemHeight;
                target = Math.max(0, Math.min(getMaxOffset(), target));
                // The settle always runs, even with zero distance, so the selection is reported
                // after every release.
                scroller.startScroll(0, (int) offset, 0, (int) (target - (int) offset));
                post(settleRunnable);
                break;
        }
        // Every event is taken, so ACTION_MOVE and ACTION_UP always arrive.
        return true;
    }

    /**
     * 选中监听
     */
    public interface OnItemSelectListener {
        void onItemSelect(String value);
    }
}
