/*
 * Builds in code an overlay of a vertical box, centred, holding a spinner, a picture, a tip text
 * and one button, shown while a screen's content loads, is empty or failed to load.
 * showLoadStateView stores the state in mState and picks which children show, and the button's
 * click handler reads mState to decide between a reload and the empty-state listener.
 * setTipImgText stores how the empty state looks and redraws only if that state is on screen, so
 * it may be called before or after the state changes.
 */
package com.garsano.yigongchezhu.general.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load state view laid over a screen's content: {@link #showLoadStateView(int)} with 0 hides
 * it (content shown), 1 shows "loading", 2 the empty tip (text, picture and button set by
 * {@link #setTipImgText}) and 3 the network error with a reload button that calls
 * {@link OnLoadStateLinstener#onLoadData()}.
 */
public class CustomView extends FrameLayout {

    public interface OnLoadStateLinstener {
        void onLoadData();
    }

    public interface OnBtnOnClickLinstener {
        void onBtnClick();
    }

    /**
     * Any value given to showLoadStateView other than 0, 1 or 2, negatives included, gets the
     * error layout, though the button reloads only when mState is exactly 3.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final ProgressBar mProgress;
    private final ImageView mImage;
    private final TextView mTip;
    private final Button mButton;

    private OnLoadStateLinstener mLoadStateLinstener;
    private OnBtnOnClickLinstener mBtnLinstener;
    /**
     * Holds the empty tip until setTipImgText replaces it; an mEmptyImage of 0 and an empty or
     * null button text mean no picture and no button.
     */
    private String mEmptyTip = "暂无数据";
    private int mEmptyImage;
    private String mEmptyButtonText;
    private int mState = STATE_CONTENT;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable view consumes the taps that land on it, so they are not passed to views
        // behind the overlay.
        setClickable(true);
        // A background set from attributes is kept; only a view with none gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        int pad = dp(12);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        box.addView(mProgress, new LinearLayout.LayoutParams(dp(36), dp(36)));

        mImage = new ImageView(context);
        mImage.setAdjustViewBounds(true);
        box.addView(mImage, new LinearLayout.LayoutParams(dp(100), dp(100)));

        mTip = new TextView(context);
        mTip.setTextColor(Color.parseColor("#999999"));
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTip.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = pad;
        box.addView(mTip, tipParams);

        mButton = new Button(context);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = pad;
        box.addView(mButton, buttonParams);
        // The one button serves two states. In error it first shows loading, then asks the load
        // listener to reload; in empty it calls the empty-state listener; in any other state, or
        // with no listener, a tap does nothing.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_ERROR) {
                    if (mLoadStateLinstener != null) {
                        showLoadStateView(STATE_LOADING);
                        mLoadStateLinstener.onLoadData();
                    }
                } else if (mState == STATE_EMPTY && mBtnLinstener != null) {
                    mBtnLinstener.onBtnClick();
                }
            }
        });

        // The box spans the overlay's width and is centred vertically in it.
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts hidden, as in the content state.
        showLoadStateView(STATE_CONTENT);
    }

    /**
     * Converts dp to whole pixels, cutting off the fraction: at density 1.5, 12 dp gives 18 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setLoadStateLinstener(OnLoadStateLinstener linstener) {
        mLoadStateLinstener = linstener;
    }

    /**
     * Sets what the empty state shows: the tip, a picture (0 for none) and a button (null for
     * none) whose tap calls the given listener.
     */
    public void setTipImgText(String tip, int imageRes, String buttonText, OnBtnOnClickLinstener linstener) {
        mEmptyTip = tip;
        mEmptyImage = imageRes;
        mEmptyButtonText = buttonText;
        mBtnLinstener = linstener;
        // The views are refreshed only when the empty state is on screen; otherwise the new values
        // are used at the next showLoadStateView(2).
        if (mState == STATE_EMPTY) {
            showLoadStateView(STATE_EMPTY);
        }
    }

    public void showLoadStateView(int state) {
        mState = state;
        if (state == STATE_CONTENT) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        // The picture and the button are hidden first and shown again only by the branch that
        // needs them, so nothing from the previous state stays visible.
        mImage.setVisibility(GONE);
        mButton.setVisibility(GONE);
        if (state == STATE_LOADING) {
            mTip.setText("正在加载...");
        } else if (state == STATE_EMPTY) {
            mTip.setText(mEmptyTip);
            if (mEmptyImage != 0) {
                mImage.setImageResource(mEmptyImage);
                mImage.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(mEmptyButtonText)) {
                mButton.setText(mEmptyButtonText);
                mButton.setVisibility(VISIBLE);
            }
        } else {
            mTip.setText("网络不给力，请检查网络后重试");
            // The reload button appears only when a load listener is set, which is what the click
            // handler needs in order to act.
            if (mLoadStateLinstener != null) {
                mButton.setText("重新加载");
                mButton.setVisibility(VISIBLE);
            }
        }
    }
}
