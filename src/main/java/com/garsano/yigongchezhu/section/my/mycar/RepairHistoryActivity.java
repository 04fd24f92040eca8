/*
 * Shows one repair record fetched by the repairsId intent extra: the fault type, service number,
 * report time, remark and the parts used. initView binds the views and calls getData once. Its
 * success callback fills the header texts, drops parts with quantity zero, hides the parts section
 * when none remain, and binds the rest through a CommonAdapter. Errors leave the views as laid
 * out, with no message.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.PartHistortEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修记录
 */
public class RepairHistoryActivity extends BaseActivity {
    private TextView tv_carcome, tv_time, tv_faulttype, tv_diagnosis;
    public List<PartHistortEntity.RepairSaccessoriesList> repairSaccessoriesList = new ArrayList<>();
    RelativeLayout rl_repairlist;
    private ListView listView_repair_part;
    private CommonAdapter<PartHistortEntity.RepairSaccessoriesList> adapter;
    /**
     * Read from the "repairsId" long extra, or -1 when absent, and passed unchanged to
     * getrepairsDetail.
     */
    private long repairsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairhistory);
        repairsId = getIntent().getLongExtra("repairsId", -1);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("历史维修记录");

        tv_carcome = (TextView) findViewById(R.id.tv_carcome);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_faulttype = (TextView) findViewById(R.id.textView6);
        tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
        rl_repairlist = (RelativeLayout) findViewById(R.id.rl_repairlist);
        listView_repair_part = (ListView) findViewById(R.id.listView_repair_part);

        // This is the only request the screen makes; there is no refresh, so the parts list is
        // filled once.
        getData();
    }

    /**
     * Page 1 with 10000 rows asks for all parts in a single response.
     */
    int page = 1, rows = 10000;

    private void getData() {
        MyApi.getInstance().getrepairsDetail(this, repairsId, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                PartHistortEntity data = (PartHistortEntity) object;
                tv_faulttype.setText(data.content.faultType);
                tv_carcome.setText("维修编号：" + data.content.serviceNumber);
                tv_time.setText("报修时间：" + DateFormatUtils.formatWithYMDHms(data.content.time));
                tv_diagnosis.setText(data.content.remark);
                // Appended without clearing, which holds because getData runs only once per
                // screen.
                repairSaccessoriesList.addAll(data.content.repairSaccessoriesList);
                // After a removal, i-- re-checks the element that shifted into the same index.
                // Example: [a(0), b(0), c(2)] removes a, checks index 0 again and removes b, and
                // ends as [c].
                for (int i = 0; i < repairSaccessoriesList.size(); i++) {
                    if (repairSaccessoriesList.get(i).number == 0) {
                        repairSaccessoriesList.remove(i);
                        i--;
                    }
                }
                // The whole parts section is hidden when no part with a nonzero quantity is left.
                if (repairSaccessoriesList.size() == 0) {
                    rl_repairlist.setVisibility(View.GONE);
                } else {
                    rl_repairlist.setVisibility(View.VISIBLE);
                }
                // A new adapter is built over the filtered list; convert binds each part row.
                adapter = new CommonAdapter<PartHistortEntity.RepairSaccessoriesList>(RepairHistoryActivity.this, repairSaccessoriesList, R.layout.list_item_repair_price2) {
                    private String[] splits;

                    @Override
                    public void convert(ViewHolder helper, PartHistortEntity.RepairSaccessoriesList item, int position) {
                        if (item.partsUrl != null) {
                            // partsUrl is comma-separated and the second piece is shown as the
                            // image; a value without a comma uses its only piece.
                            splits = item.partsUrl.split(",");
                            helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + splits[splits.length > 1 ? 1 : 0]);
                        }
                        helper.setText(R.id.tv_fitting_name, item.partsTitle);
                        // Quantity is shown as "x" followed by the number, for example "x2".
                        helper.setText(R.id.tv_fitting_price, "x" + item.number);
                    }
                };
                listView_repair_part.setAdapter(adapter);
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });


    }

}
