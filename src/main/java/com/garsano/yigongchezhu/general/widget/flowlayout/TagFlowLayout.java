/*
 * Builds one selectable tag per adapter item and reports the selection as a set of positions.
 * setAdapter links the adapter back to this layout and builds at once. Later adapter calls to
 * notifyDataChanged or setSelectedList rebuild everything through onDataChanged. Each adapter view
 * is wrapped in a TagView container that owns the checked state and the tap, and the adapter view
 * mirrors that state. mSelectedView holds the selected positions; it starts from the adapter's
 * pre-checked set on each rebuild and changes with each tap.
 */
package com.garsano.yigongchezhu.general.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} of tags from a {@link TagAdapter}. A tap on a tag selects or unselects it
 * (the tag view then has the checked state, for its selector) and tells the
 * {@link OnSelectListener} the selected positions.
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * Receives a fresh copy of the selected positions after every tap, so holding on to or
     * changing it leaves the layout's own set untouched.
     */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /**
     * Positions, not views, of the selected tags. It is emptied on every rebuild and refilled only
     * from the adapter's pre-checked set.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * The adapter must not be null; it is linked before the first build so that its later
     * notifyDataChanged calls reach this layout.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setLayout(this);
        onDataChanged();
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        // Old containers and old selection are dropped together, so a rebuild never keeps taps
        // made before it.
        removeAllViews();
        mSelectedView.clear();
        // Taking the set also empties it in the adapter, so a plain notifyDataChanged later
        // rebuilds with nothing selected.
        Set<Integer> preChecked = mTagAdapter.takePreCheckedList();
        // Default margin of 5 dp around a tag that brings no layout params, e.g. 10 px at density
        // 2.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final TagView container = new TagView(getContext());
            // The tag's own params move to the container. Params that are not MarginLayoutParams
            // are converted by this layout when the container is added.
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(lp);
            }
            // The tag view takes its drawable state from the container, so its selector shows
            // state_checked. Being not clickable, it leaves taps to the container's listener.
            tagView.setDuplicateParentStateEnabled(true);
            tagView.setClickable(false);
            container.addView(tagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(container);
            if (preChecked.contains(i)) {
                container.setChecked(true);
                mSelectedView.add(i);
            }
            // Final copy of the index for the listener; each container remembers its own position.
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state flips first, and the set follows the new state, so the two stay in
                    // step.
                    container.setChecked(!container.isChecked());
                    if (container.isChecked()) {
                        mSelectedView.add(position);
                    } else {
                        mSelectedView.remove(position);
                    }
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
                    }
                }
            });
        }
    }

    /** Holds one tag view and gives it the checked state. */
    private static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is asked for so state_checked fits when merged while checked.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // Drawables are refreshed only on a real change, so repeated setChecked calls with the
            // same value do nothing.
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
