/*
 * Lists the fault types fetched from the server and lets the user pick one. The response fills
 * faultlist, after which a new Myadapt is attached to the list view. Tapping a row stores that
 * type's name in the static AccurateRepaireActivity.falusetype and finishes. The choice goes back
 * through that static field, not through a result Intent. The row that matches the currently
 * stored type is highlighted.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.FaultTypt;

import java.util.ArrayList;

/**
 * Package com.garsano.yigongchezhu.section.home.repairs
 * Description:选择故障类型
 */
public class ChooseFaluseActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_choosefaluse;
    /**
     * Empty until the fault-type response arrives. Entries are appended with addAll, not replaced.
     */
    public ArrayList<FaultTypt.Content> faultlist = new ArrayList<>();
    private String falusetype;
    private Myadapt myadapt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosefault);
        initView();
        getData();
    }

    private void getData() {
        // Failures and network errors are ignored, so on those paths no adapter is set and the
        // list stays blank.
        HomeApi.getInstance().faultType(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                FaultTypt fault = (FaultTypt) object;
                faultlist.addAll(fault.getContent());
                myadapt = new Myadapt();
                lv_choosefaluse.setAdapter(myadapt);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void initView() {
        falusetype = getIntent().getStringExtra("falue");
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("故障类型");
        lv_choosefaluse = (ListView) findViewById(R.id.lv_choosefaluse);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    class Myadapt extends BaseAdapter {

        @Override
        public int getCount() {
            return faultlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, with no reuse of convertView. As a result,
            // the highlight applied below never carries over to a row that shows a different fault
            // type.
            View inflate = getLayoutInflater().inflate(R.layout.item_textview2, null);
            final FaultTypt.Content faulttype = faultlist.get(position);
            TextView item_tv = (TextView) inflate.findViewById(R.id.item_tv);
            ImageView img_choose = (ImageView) inflate.findViewById(R.id.imageView1);
            item_tv.setText(faulttype.getFault());
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the choice into the static field and closes this screen. The caller
                    // sees the new value when it resumes.
                    AccurateRepaireActivity.falusetype = faulttype.getFault();
                    finish();
                }
            });
            // AccurateRepaireActivity.falusetype must be non-null here, because equals is called
            // on it. A matching row gets the accent text color and a visible check image.
            if (AccurateRepaireActivity.falusetype.equals(faulttype.getFault())) {
                item_tv.setTextColor(getResources().getColorStateList(R.color.color_mian));
                img_choose.setVisibility(View.VISIBLE);
            }
            return inflate;
        }
    }
}
