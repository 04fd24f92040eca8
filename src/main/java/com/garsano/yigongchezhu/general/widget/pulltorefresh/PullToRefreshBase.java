/*
 * Wraps a scrolling view between a header and a footer and turns vertical drags at its top or end
 * into refreshes. Touch events pass through onInterceptTouchEvent, which leaves the gesture with
 * the children until a move passes the slop in a direction that is both permitted and ready. From
 * then on onTouchEvent runs pullEvent, which grows the header or footer by half the finger's
 * travel and switches the label between pull and release. Lifting the finger in the release state
 * moves to refreshing and calls the listener; no new drag can start until onRefreshComplete resets
 * the state. Subclasses supply the wrapped view and the two readiness checks.
 */
package com.garsano.yigongchezhu.general.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout wrapping a scrolling view (the refreshable view). Dragging down while the view
 * is at its top starts a refresh ({@link OnRefreshListener2#onPullDownToRefresh}); dragging up
 * while it is at its end loads more ({@link OnRefreshListener2#onPullUpToRefresh}), as the
 * {@link Mode} allows. A drag counts once it is pulled past the threshold; until
 * {@link #onRefreshComplete()} the header or footer shows that it is refreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only PULL_FROM_START, PULL_FROM_END and BOTH let a drag start; DISABLED and
     * MANUAL_REFRESH_ONLY both switch the touch handling off here.
     */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull up at the end only. */
        PULL_FROM_END,
        /** Both directions. */
        BOTH,
        /** No pulling by the user. */
        MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * One callback for either direction, so the receiver cannot tell a pull down from a pull up.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        /** The user pulled down at the top: reload from the first page. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The user pulled up at the end: load the next page. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header or footer grows by the finger's travel divided by this, so a 300 px drag shows
     * 150 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * States of the header or footer; setState acts only when the value changes.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Made by the subclass in the constructor and fixed for the widget's life; it holds all the
     * weight in the vertical layout, so it fills whatever the header and footer leave.
     */
    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * How far the finger must move from the down point before a drag can start, so taps and small
     * jitters stay with the children.
     */
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2; a pull reaches the release state when the shown
     * height reaches this, and a refreshing header or footer is held at this height.
     */
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    /**
     * Picks the header or the footer; it keeps its value after the finger lifts, so the refreshing
     * state and its later reset work on the same layout.
     */
    private boolean mPullFromStart;
    private boolean mIsBeingDragged;
    /**
     * Y of the down event; the pull distance is measured from here, not from the point where the
     * slop was passed.
     */
    private float mInitialY;
    private float mLastY;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        // the refreshable view takes the padding given in the layout
        setPadding(0, 0, 0, 0);

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(VISIBLE);
        // super.addView is used because the overridden addView sends children into the wrapped
        // view; the header and footer start at height 0 and gone, and only the middle child has
        // weight.
        super.addView(mHeaderLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderLayout.setVisibility(GONE);
        mFooterLayout.setVisibility(GONE);
    }

    /** Makes the wrapped view; the layout's attributes (divider, columns, ...) are passed on. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Views declared inside this widget in a layout go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Views inflated from a layout arrive here after the constructor, so they land in the
        // wrapped view; when the wrapped view is not a ViewGroup, any such child throws.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        // Null falls back to PULL_FROM_START, the initial mode.
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // The two listener kinds are exclusive: setting one clears the other. With neither set, a
        // drag released past the threshold resets instead of refreshing.
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Ends the refresh the user started: hides the header or footer. */
    public final void onRefreshComplete() {
        // Does nothing outside the refreshing state, so a pull still under the finger is not cut
        // short.
        if (isRefreshing()) {
            setState(STATE_RESET);
        }
    }

    /**
     * Makes the pull gesture as a finger does, through the touch events: press, drag down
     * (fromStart) or up by well past the threshold, release. Returns whether a refresh started.
     */
    public final boolean performPull(boolean fromStart) {
        long downTime = SystemClock.uptimeMillis();
        float x = getWidth() / 2f;
        float startY = fromStart ? getHeight() / 4f : getHeight() * 3 / 4f;
        // With a threshold of 120 px and a slop of 16 px, the finger travels (240 + 16) × 1.5 =
        // 384 px in five moves of 76.8 px. The first move passes the slop, and the last shows 192
        // px, past the threshold.
        float distance = (mThreshold * FRICTION + mTouchSlop) * 1.5f * (fromStart ? 1 : -1);
        // Sent through dispatchTouchEvent, so the same intercept and readiness checks apply. It
        // yields false when the view is not at its top or end, the mode forbids the direction or
        // no listener is set. It yields true without pulling when a refresh is already on.
        dispatchGestureEvent(downTime, 0, MotionEvent.ACTION_DOWN, x, startY);
        for (int i = 1; i <= 5; i++) {
            dispatchGestureEvent(downTime, i, MotionEvent.ACTION_MOVE, x, startY + distance * i / 5);
        }
        dispatchGestureEvent(downTime, 6, MotionEvent.ACTION_UP, x, startY + distance);
        return isRefreshing();
    }

    /** One event of the gesture, the step-th, 50 ms after the one before. */
    private void dispatchGestureEvent(long downTime, int step, int action, float x, float y) {
        // Event times step 50 ms from the shared downTime, so the sequence reads as one gesture;
        // each event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + step * 50L, action, x, y, 0);
        dispatchTouchEvent(event);
        event.recycle();
    }

    private boolean isPullToRefreshEnabled() {
        // False turns both touch handlers into pass-throughs, so the children get every event.
        return isEnabled() && (mMode.permitsPullFromStart() || mMode.permitsPullFromEnd());
    }

    /** A finger went down: a drag may start from here. */
    private void onDown(MotionEvent event) {
        mInitialY = mLastY = event.getY();
        mIsBeingDragged = false;
    }

    /** Starts a drag (unless one is on) once the finger has moved past the slop a way allowed. */
    private void startDragIfReady(float y) {
        // A refresh in progress blocks new drags until onRefreshComplete.
        if (mIsBeingDragged || isRefreshing()) {
            return;
        }
        float dy = y - mInitialY;
        // Movement within the slop, in either direction, starts nothing; the next move is checked
        // again against the same down point.
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // The sign of dy picks the direction: down needs the top shown, up needs the end shown; a
        // direction that is not ready does not fall back to the other.
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mIsBeingDragged = true;
            mPullFromStart = true;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mIsBeingDragged = true;
            mPullFromStart = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the down lets the children take the press and scroll or
                // click; this view only records where it began.
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(event.getY());
                // Returning true once a drag starts takes the rest of the gesture from the
                // children, which get a cancel; later moves then reach onTouchEvent.
                return mIsBeingDragged;
            default:
                // Up, cancel and any other action end a drag seen here.
                mIsBeingDragged = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                // Claiming the down keeps the gesture here when no child took it, so its moves
                // reach this handler directly.
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfReady(event.getY());
                if (mIsBeingDragged) {
                    // The same move that starts a drag already sizes the header or footer.
                    mLastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A cancel ends the drag just as a release does; a release state with no
                    // listener resets rather than refreshes, so the header cannot stay open.
                    if (mState == STATE_RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(STATE_REFRESHING);
                    } else {
                        setState(STATE_RESET);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void pullEvent() {
        int distance = Math.round(Math.abs(mLastY - mInitialY) / FRICTION);
        // Moving back past the down point in the other direction shows nothing rather than the
        // opposite layout.
        if (mPullFromStart != (mLastY > mInitialY)) {
            distance = 0;
        }
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        // The height goes straight into the layout params and requestLayout applies it, so the
        // weighted wrapped view shrinks by the same amount. With a 120 px threshold, a 260 px
        // travel gives 130 px and the release label.
        layout.getLayoutParams().height = distance;
        layout.setVisibility(distance > 0 ? VISIBLE : GONE);
        layout.requestLayout();
        setState(distance >= mThreshold ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
    }

    private void setState(int state) {
        // Repeated moves in the same state stop here, so labels change and listeners are called
        // once per change.
        if (mState == state) {
            return;
        }
        // The state is set before the listener runs, so a listener that calls onRefreshComplete at
        // once sees isRefreshing true and resets.
        mState = state;
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case STATE_RESET:
                // Both layouts are reset, whichever one was in use.
                mHeaderLayout.reset();
                mFooterLayout.reset();
                break;
            case STATE_PULL_TO_REFRESH:
                layout.showLabel(layout.mPullLabel, false);
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.showLabel(layout.mReleaseLabel, false);
                break;
            case STATE_REFRESHING:
                // Holds the height at the threshold, whatever the pull reached, and shows the
                // progress bar in place of the image.
                layout.getLayoutParams().height = mThreshold;
                layout.setVisibility(VISIBLE);
                layout.requestLayout();
                layout.showLabel(layout.mRefreshingLabel, true);
                // OnRefreshListener gets both directions; OnRefreshListener2 gets the callback
                // that matches mPullFromStart.
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(this);
                } else if (mOnRefreshListener2 != null) {
                    if (mPullFromStart) {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The header (pull down) or footer (pull up) shown while pulling and refreshing. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {

        private final ImageView mImage;
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final TextView mSubLabel;
        CharSequence mPullLabel;
        CharSequence mReleaseLabel;
        CharSequence mRefreshingLabel;

        /**
         * Labels come in the order pull, release, refreshing; the setters below replace them, and
         * a change shows at the next state change.
         */
        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            mPullLabel = pull;
            mReleaseLabel = release;
            mRefreshingLabel = refreshing;
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            // 20 dp in pixels: the side of the image and of the progress bar, and twice the gap
            // before the text.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            mImage = new ImageView(context);
            mImage.setVisibility(GONE);
            addView(mImage, new LayoutParams(size, size));
            mProgress = new ProgressBar(context);
            mProgress.setIndeterminate(true);
            mProgress.setVisibility(GONE);
            addView(mProgress, new LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding(size / 2, 0, 0, 0);
            mLabel = new TextView(context);
            mLabel.setTextColor(Color.parseColor("#666666"));
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(mLabel);
            mSubLabel = new TextView(context);
            mSubLabel.setTextColor(Color.parseColor("#999999"));
            mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mSubLabel.setVisibility(GONE);
            texts.addView(mSubLabel);
            addView(texts);
        }

        void showLabel(CharSequence label, boolean refreshing) {
            mLabel.setText(label);
            mProgress.setVisibility(refreshing ? VISIBLE : GONE);
            // The image shows only outside refreshing, and only after setLoadingDrawable has given
            // it a drawable.
            mImage.setVisibility(!refreshing && mImage.getDrawable() != null ? VISIBLE : GONE);
        }

        void reset() {
            getLayoutParams().height = 0;
            setVisibility(GONE);
            mProgress.setVisibility(GONE);
            // The text goes back to the pull label so the next drag starts with it.
            mLabel.setText(mPullLabel);
            requestLayout();
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            // Read at the next showLabel or reset; the text already shown is not changed.
            mPullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            mImage.setImageDrawable(imageDrawable);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mLabel.setTypeface(tf);
            mSubLabel.setTypeface(tf);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            // An empty or null label hides the sub label so it takes no room.
            mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }
    }
}
