package com.garsano.yigongchezhu.general.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. By default, nothing runs after a permission is granted.
 */
public class BaseFragment extends Fragment {

    /**
     * Runs once a requested permission is granted; fragments that ask for one override it.
     */
    public void doSomething() {
    }
}
