/*
 * Shows one of two tab fragments in a shared container and switches them through a radio group by
 * showing one and hiding the other, so neither is replaced. On creation it first looks both
 * fragments up by tag. A re-created screen therefore reuses the fragments the fragment manager
 * restored instead of stacking new copies on top of them.
 */
package com.garsano.yigongchezhu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.section.home.IndexFragment;
import com.garsano.yigongchezhu.section.my.MyFragment;

/**
 * The main screen: the home tab and the "my" tab.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private Fragment indexFragment;
    private Fragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        indexFragment = getSupportFragmentManager().findFragmentByTag("index");
        myFragment = getSupportFragmentManager().findFragmentByTag("my");
        // If either tag is missing, both fragments are built again and added under fixed tags. The
        // home tab shows first, with the my tab hidden in the same transaction.
        if (indexFragment == null || myFragment == null) {
            indexFragment = new IndexFragment();
            myFragment = new MyFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, indexFragment, "index")
                    .add(R.id.main_content, myFragment, "my")
                    .hide(myFragment)
                    .commit();
        }
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every checked id other than the home tab's shows the my tab.
        boolean home = checkedId == R.id.main_tab_home;
        getSupportFragmentManager().beginTransaction()
                .show(home ? indexFragment : myFragment)
                .hide(home ? myFragment : indexFragment)
                .commit();
    }
}
