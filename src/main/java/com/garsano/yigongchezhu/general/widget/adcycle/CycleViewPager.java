/*
 * Fragment that builds a ViewPager with a row of dots over its bottom edge and fills it with one
 * ImageView per picture address, loaded with Picasso, with optional page turns on a timer. setData
 * stores the addresses, and bindPages builds the pages, dots and adapter once the view exists, so
 * data may arrive before or after onCreateView. mCurrentPosition is the page index of the real
 * picture: page selection, the snap-back when scrolling goes idle and the wheel runnable all read
 * or correct it, and the dots follow it. The handler is created on attach, and only startWheel
 * posts the wheel.
 */
package com.garsano.yigongchezhu.general.widget.adcycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pictures that the user swipes through, with a dot per picture. In cycle mode the pages
 * run round (the last picture comes before the first one and the first after the last), so the
 * page position of picture i is i + 1; with the wheel on, it turns to the next picture every
 * {@link #setTime(int) time} milliseconds. A tap on a picture calls the
 * {@link ImageCycleViewListener} with the page position.
 */
public class CycleViewPager extends Fragment {

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    /**
     * Holds the addresses as given; mPages holds the built page views, which in cycle mode are two
     * more than the addresses.
     */
    private final List<String> mUrls = new ArrayList<String>();
    private final List<ImageView> mPages = new ArrayList<ImageView>();
    private final List<View> mIndicators = new ArrayList<View>();

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private CycleViewPagerHandler mHandler;
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    private boolean mIndicatorCenter;
    private int mTime = 5000;
    /**
     * The page index of the shown picture, kept off the two extra end pages in cycle mode.
     */
    private int mCurrentPosition;
    /**
     * True while the user drags; the wheel skips its turn then.
     */
    private boolean mScrolling;
    /**
     * The uptime of the last idle scroll or wheel start, so a turn comes about mTime after the
     * user lets go and no sooner.
     */
    private long mReleaseTime;

    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops once the fragment is detached, the wheel is off or there is at
            // most one page; startWheel must post the runnable again.
            if (getActivity() == null || !mWheel || mPages.size() <= 1) {
                return;
            }
            // The 500 ms of slack lets a run posted mTime later still count as due: with mTime
            // 5000, a turn happens if at least 4500 ms have passed since release.
            if (!mScrolling && SystemClock.uptimeMillis() - mReleaseTime >= mTime - 500) {
                // If the pager rests on an end copy, it first jumps without animation to the real
                // page, so the animated step starts from the real picture.
                if (mViewPager.getCurrentItem() != mCurrentPosition) {
                    mViewPager.setCurrentItem(mCurrentPosition, false);
                }
                // Moves to the next page, wrapping to page 0 after the last. In cycle mode, from
                // the last real picture this lands on the copy of the first, which onPageSelected
                // maps back to 1.
                mViewPager.setCurrentItem((mCurrentPosition + 1) % mPages.size(), true);
            }
            // The runnable is removed before it is posted, so at most one run is pending.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, mTime);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mHandler == null) {
            mHandler = new CycleViewPagerHandler(context);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        mIndicatorLayout.setPadding(pad, pad, pad, pad);
        root.addView(mIndicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, indicatorGravity()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // In cycle mode with 3 pictures there are 5 pages. Arriving on page 0, the copy of
                // the last, sets 3; arriving on page 4, the copy of the first, sets 1. The jump to
                // that page happens when scrolling goes idle.
                int max = mPages.size() - 1;
                mCurrentPosition = position;
                // Requires max >= 2, that is at least one real picture plus both copies.
                if (mCycle && max >= 2) {
                    if (position == 0) {
                        mCurrentPosition = max - 1;
                    } else if (position == max) {
                        mCurrentPosition = 1;
                    }
                }
                showIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The start of a drag holds back the wheel; every other state clears mScrolling.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mScrolling = true;
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // On idle, the release time restarts the wheel's wait, and an end copy is
                    // swapped for its real page without animation.
                    mReleaseTime = SystemClock.uptimeMillis();
                    if (mViewPager.getCurrentItem() != mCurrentPosition) {
                        mViewPager.setCurrentItem(mCurrentPosition, false);
                    }
                }
                mScrolling = false;
            }
        });
        // Data that was set before the view existed is bound now.
        if (!mUrls.isEmpty()) {
            bindPages();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Pending turns are dropped along with the view, since the runnable uses mViewPager.
        if (mHandler != null) {
            mHandler.removeCallbacks(mWheelRunnable);
        }
        super.onDestroyView();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The dots sit at the bottom, right-aligned unless setIndicatorCenter was called.
     */
    private int indicatorGravity() {
        return Gravity.BOTTOM | (mIndicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public boolean isCycle() {
        return mCycle;
    }

    /**
     * Shows the pictures at these addresses; taps go to the listener.
     */
    public void setData(List<String> imageUrls, ImageCycleViewListener listener) {
        // Copies the addresses into the fragment's own list; a null list leaves the banner with no
        // pictures.
        mUrls.clear();
        if (imageUrls != null) {
            mUrls.addAll(imageUrls);
        }
        mListener = listener;
        // If this runs before onCreateView, the pages are built there from mUrls.
        if (mViewPager != null) {
            bindPages();
        }
    }

    /** Turns the automatic turning of the pictures on or off. */
    public void setWheel(boolean wheel) {
        mWheel = wheel;
        startWheel();
    }

    /** Milliseconds between two automatic turns. */
    public void setTime(int time) {
        mTime = time;
        startWheel();
    }

    /** Puts the dots in the middle under the pictures (they are at the right otherwise). */
    public void setIndicatorCenter() {
        mIndicatorCenter = true;
        if (mIndicatorLayout != null) {
            // Only needed once the layout exists; before that, onCreateView reads indicatorGravity
            // itself.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
            params.gravity = indicatorGravity();
            mIndicatorLayout.setLayoutParams(params);
        }
    }

    private void startWheel() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(mWheelRunnable);
        // The wheel needs at least two pages; in cycle mode a single picture makes three pages, so
        // the wheel runs then too.
        if (mWheel && mPages.size() > 1) {
            mReleaseTime = SystemClock.uptimeMillis();
            mHandler.postDelayed(mWheelRunnable, mTime);
        }
    }

    private void bindPages() {
        Context context = mViewPager.getContext();
        mPages.clear();
        int count = mUrls.size();
        // Holds the page order as indexes into mUrls: cycle mode with 3 addresses gives 2, 0, 1,
        // 2, 0.
        List<Integer> order = new ArrayList<Integer>();
        if (mCycle && count > 0) {
            order.add(count - 1);
        }
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        if (mCycle && count > 0) {
            order.add(0);
        }
        for (int index : order) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = mUrls.get(index);
            ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#EEEEEE"));
            // A null or empty address gets only the grey placeholder, with no load.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageDrawable(placeholder);
            } else {
                Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
            }
            // Each page keeps its own ADInfo; the position passed to the listener is
            // mCurrentPosition at the time of the tap.
            final ADInfo info = new ADInfo(url);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(info, mCurrentPosition, v);
                    }
                }
            });
            mPages.add(imageView);
        }

        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        int size = dp(7);
        // No dots are made for a single picture or for none.
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicatorLayout.addView(dot, params);
            mIndicators.add(dot);
        }

        // Each bind sets a new adapter over the views already built, adding and removing them as
        // the pager asks.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The pager starts on the first real picture, which is page 1 in cycle mode.
        mCurrentPosition = mCycle && count > 0 ? 1 : 0;
        mViewPager.setCurrentItem(mCurrentPosition, false);
        showIndicator();
        startWheel();
    }

    private void showIndicator() {
        // Turns the page index into the picture index: page 1 in cycle mode lights the first dot.
        int selected = mCycle ? mCurrentPosition - 1 : mCurrentPosition;
        for (int i = 0; i < mIndicators.size(); i++) {
            // Each dot gets a new oval, plain white when selected and half-transparent white
            // otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mIndicators.get(i).setBackground(dot);
        }
    }
}
