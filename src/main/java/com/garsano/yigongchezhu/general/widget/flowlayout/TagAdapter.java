package com.garsano.yigongchezhu.general.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives the tags of a {@link TagFlowLayout}: one view per item of the list (the list given is
 * kept, so later changes to it show after {@link #notifyDataChanged()}).
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private final Set<Integer> mCheckedPosList = new HashSet<Integer>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    void setLayout(TagFlowLayout layout) {
        mLayout = layout;
    }

    public int getCount() {
        // A null list gives no tags, so getItem is then never called.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Shows the list again; the selection is cleared. */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.onDataChanged();
        }
    }

    /** Shows the list again with the tags at these positions selected. */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * The preselection is handed over only once. It is cleared here, so the next notifyDataChanged
     * shows no selection.
     */
    Set<Integer> takePreCheckedList() {
        Set<Integer> checked = new HashSet<Integer>(mCheckedPosList);
        mCheckedPosList.clear();
        return checked;
    }
}
