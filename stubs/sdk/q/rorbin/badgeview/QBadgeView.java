// Stand-in for the BadgeView library (q.rorbin.badgeview.QBadgeView): a red round badge with a
// number at the top right corner of the target view ("99+" above 99, hidden at 0). bindTarget puts
// the target and the badge in a FrameLayout in the target's place. The shown text is also the
// badge's content description. Only the members the app calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private int mBadgeNumber;
    private boolean mShowShadow = true;
    private View mTargetView;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.parseColor("#E84E40"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewParent parent = targetView.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        ViewGroup targetParent = (ViewGroup) parent;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        int index = targetParent.indexOfChild(targetView);
        ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
        targetParent.removeView(targetView);
        FrameLayout container = new FrameLayout(getContext());
        if (targetParent instanceof RelativeLayout) {
            // keeps the sibling rules that name the target working
            container.setId(targetView.getId());
        }
        targetParent.addView(container, index, targetParams);
        container.addView(targetView, new FrameLayout.LayoutParams(
                targetParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                targetParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTargetView = targetView;
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        String text = getBadgeText();
        setContentDescription(text);
        setVisibility(text == null ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    private String getBadgeText() {
        // A negative number hides the badge in this stub. The BadgeView library instead shows a
        // negative number as a plain dot without text.
        if (mBadgeNumber <= 0) {
            return null;
        }
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        if (text == null || mTargetView == null) {
            return;
        }
        mTextPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float pad = mTextPaint.getTextSize() * 0.4f;
        float height = mTextPaint.getTextSize() + pad;
        float width = Math.max(height, mTextBounds.width() + pad * 2);
        float right = mTargetView.getRight();
        float top = mTargetView.getTop();
        if (mShowShadow) {
            mBackgroundPaint.setShadowLayer(pad / 2, 0, pad / 4, Color.argb(80, 0, 0, 0));
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(right - width, top, right, top + height, height / 2, height / 2,
                mBackgroundPaint);
        canvas.drawText(text, right - width / 2, top + height / 2 + mTextBounds.height() / 2f,
                mTextPaint);
    }
}
