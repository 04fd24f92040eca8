package com.garsano.yigongchezhu.general.base;

/**
 * Base of the screens that page through fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
