package com.garsano.yigongchezhu.general.base;

/**
 * A page of a pager that resets itself when its page is selected.
 */
public abstract class BaseFragmentInitView extends BaseFragment {
    /**
     * Each page puts itself back into its starting state here.
     */
    public abstract void initView();
}
