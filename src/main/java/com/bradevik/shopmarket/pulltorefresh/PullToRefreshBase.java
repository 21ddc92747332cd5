/*
 * Touch handling runs in two stages. onInterceptTouchEvent lets gestures pass to the content until
 * checkStartDrag sees a mostly vertical move past the touch slop at an edge that both the mode and
 * the subclass allow. From then on onTouchEvent owns the gesture: pullEvent sizes the header or
 * footer to the pull distance, and the release either calls startRefreshing or collapses the view.
 * The fields initialX/initialY, isBeingDragged, pullFromStart and refreshing are shared across
 * these calls. While refreshing is set, no new pull can start until the caller calls
 * onRefreshComplete.
 */
package com.bradevik.shopmarket.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.shopmarket.R;

/**
 * 下拉刷新/上拉加载的基类：头部提示、可刷新的内容View、底部提示从上到下排列。
 * 内容在顶部时向下拉、在底部时向上拉，超过一定距离后松手即刷新，回调监听器；
 * 刷新结束后调用 onRefreshComplete() 收起提示。布局中的子View会放进内容View里。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 允许的拉动方向
     */
    public enum Mode {
        /**
         * 只能下拉（从顶部拉）
         */
        PULL_FROM_START,
        /**
         * 只能上拉（从底部拉）
         */
        PULL_FROM_END,
        /**
         * 上下都能拉
         */
        BOTH;

        /**
         * PULL_FROM_START and BOTH pass here; PULL_FROM_END passes the check below.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新监听：任一方向拉动刷新都回调 onRefresh
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 刷新监听：分别回调下拉和上拉
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The pull distance is the finger's travel divided by this: a 200px drag opens the header by
     * 100px.
     */
    private static final float FRICTION = 2.0f;//拉动距离与手指移动距离之比的倒数
    /**
     * At density 3 this is 150px, so the finger has to travel 300px before a release refreshes.
     */
    private static final int TRIGGER_HEIGHT_DIP = 50;//松手即刷新的拉动距离

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * The minimum finger travel, in pixels, before a move counts as a drag rather than a tap.
     */
    private int touchSlop;
    private int triggerHeight;
    private float initialX, initialY;
    private boolean isBeingDragged;
    private boolean pullFromStart;//true下拉，false上拉
    /**
     * Set only by startRefreshing and cleared only by onRefreshComplete; while it is true,
     * checkStartDrag refuses new pulls.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts the dip value to pixels, for example 50 × 2.0 = 100px on a density-2 screen.
        triggerHeight = (int) (TRIGGER_HEIGHT_DIP * getResources().getDisplayMetrics().density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // ptrMode 2 is end-only and 3 is both ends; the default 1, or any other value, keeps
        // PULL_FROM_START.
        switch (a.getInt(R.styleable.PullToRefresh_ptrMode, 1)) {
            case 2:
                mode = Mode.PULL_FROM_END;
                break;
            case 3:
                mode = Mode.BOTH;
                break;
        }
        a.recycle();

        // createRefreshableView is called from this constructor, before a subclass's own
        // constructor body runs, so an implementation cannot rely on the subclass's fields.
        headerView = createLoadingView(context);
        refreshableView = createRefreshableView(context);
        footerView = createLoadingView(context);
        // super.addView is needed because this class's addView sends children into the content
        // view. Height 0 keeps the header hidden until it is pulled.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Weight 1 gives the content all the height left over by the header and footer.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建可刷新的内容View
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * 内容是否已在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内容是否已在底部，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff808080);
        return view;
    }

    /**
     * 布局里的子View放进内容View中
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    /**
     * A new mode applies from the next drag check; a pull already in progress carries on.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Setting one kind of listener clears the other, so only one is ever called.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * 刷新结束，收起头部和底部提示
     */
    public void onRefreshComplete() {
        // This collapses both ends, so it also serves to cancel a short or aborted pull.
        refreshing = false;
        setLoadingHeight(headerView, 0);
        setLoadingHeight(footerView, 0);
    }

    /**
     * Returning true steals the gesture from the content view, which then gets a cancel, and later
     * moves arrive in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //内容View没有接收这次按下（如内容为空），由这里处理
                initialX = event.getX();
                initialY = event.getY();
                isBeingDragged = false;
                // While refreshing, the down is refused, so the rest of this gesture does not come
                // here either.
                return !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(event);
                }
                if (isBeingDragged) {
                    pullEvent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    int distance = pullDistance(event);
                    // Only an UP at or past the trigger refreshes; a CANCEL always collapses. With
                    // a 100px trigger, a 250px finger move gives 125 and refreshes, while a 150px
                    // move gives 75 and collapses.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= triggerHeight) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                // Not dragging: the event is not consumed.
                return false;
        }
        return false;
    }

    /**
     * 手指移动超过阈值、且内容已到顶（下拉）或到底（上拉）时开始拉动
     */
    private void checkStartDrag(MotionEvent event) {
        // A pull cannot start during a refresh, so a second refresh never overlaps the first.
        if (refreshing) {
            return;
        }
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // The move must be mostly vertical: dy 30 with dx 40 does not start a pull, even past the
        // slop.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            // A downward move needs the content at its top; an upward move needs it at its bottom.
            if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                pullFromStart = true;
                isBeingDragged = true;
                headerView.setText(R.string.ptr_pull_down);
            } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                pullFromStart = false;
                isBeingDragged = true;
                footerView.setText(R.string.ptr_pull_up);
            }
        }
    }

    private int pullDistance(MotionEvent event) {
        float dy = event.getY() - initialY;
        // Pulling back past the starting point gives a negative value, which is clamped to 0 so
        // the height never goes negative.
        return (int) Math.max(0, (pullFromStart ? dy : -dy) / FRICTION);
    }

    /**
     * 拉动中：头部或底部提示的高度跟随拉动距离
     */
    private void pullEvent(MotionEvent event) {
        int distance = pullDistance(event);
        TextView loadingView = pullFromStart ? headerView : footerView;
        // The label changes to "release" once the distance reaches the trigger, matching the check
        // on UP.
        if (distance >= triggerHeight) {
            loadingView.setText(R.string.ptr_release);
        } else {
            loadingView.setText(pullFromStart ? R.string.ptr_pull_down : R.string.ptr_pull_up);
        }
        // Called on every move, so each move resizes the header or footer.
        setLoadingHeight(loadingView, distance);
    }

    private void startRefreshing() {
        refreshing = true;
        TextView loadingView = pullFromStart ? headerView : footerView;
        loadingView.setText(R.string.ptr_refreshing);
        // The view stays open at the trigger height however far it was pulled, until
        // onRefreshComplete.
        setLoadingHeight(loadingView, triggerHeight);
        // If no listener is set, the view still stays in the refreshing state.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullFromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The header and footer always have layout params, set when they were added in the
     * constructor.
     */
    private void setLoadingHeight(View loadingView, int height) {
        ViewGroup.LayoutParams lp = loadingView.getLayoutParams();
        // A new layout is requested only when the height actually changes, which avoids one on
        // every move that keeps the same distance.
        if (lp.height != height) {
            lp.height = height;
            loadingView.setLayoutParams(lp);
        }
    }

    /**
     * 内容View
     */
    protected T getRefreshableView() {
        return refreshableView;
    }
}
