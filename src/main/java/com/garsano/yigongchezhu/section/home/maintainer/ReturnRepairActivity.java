/*
 * Lets the user withdraw a repair order by picking a reason from a server-supplied list,
 * optionally typing extra text, and submitting both. onCreate starts the reason request, reads the
 * order id and urgency from the intent, and wires the title bar and the reason row. Tapping the
 * reason row opens a dialog whose list is built from causelist. Tapping a row there stores the
 * reason text and id in fields that commit reads later. A successful submit opens ReturnRepair02
 * with the reason, closes the one-key and appointment repair screens if they are open, and
 * finishes this screen.
 */
package com.garsano.yigongchezhu.section.home.maintainer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.EditEmojiInputFilter;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.RevoationCauseList;
import com.garsano.yigongchezhu.section.home.repairs.OneKeyRepairActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤销维修
 */

public class ReturnRepairActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_cause;
    List<RevoationCauseList.ReasonList> causelist = new ArrayList<>();
    /**
     * Static, so the last chosen reason outlives this instance; the dialog rows compare against it
     * to decide which checkbox to tick.
     */
    public static String cause = "";//选择撤销原因
    /**
     * Stays null until a dialog row is tapped; commit refuses to submit while it is empty, so this
     * field is the gate for the request.
     */
    String returncause;//撤销原因
    private String workerId;
    /**
     * Defaults to -1 when the intent has no "repairId" extra; the same value is later cast to int
     * for the follow-up screen.
     */
    long repairID;//订单id
    private Dialog dialog;
    /**
     * Server id of the chosen reason, sent with the withdrawal request; it stays 0 until a row is
     * tapped.
     */
    int reasonId;
    int repairType;
    private TextView tv_cause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnrepair);
        // Requested before the views are looked up; the list fills asynchronously, so a dialog
        // opened before the response arrives shows no rows.
        getCauseData();
        //接订单ID
        repairID = getIntent().getLongExtra("repairId", -1);
        //紧急程度
        repairType = getIntent().getIntExtra("repairType", -1);
        // Shows the chosen reason on the activity; the adapter writes to this field, not to the
        // row view that has the same name.
        tv_cause = (TextView) findViewById(R.id.tv_cause);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getCauseData() {
        HomeApi.getInstance().getCause(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                RevoationCauseList causeList = (RevoationCauseList) object;
                // Appends without notifying any adapter; this works because a new adapter is built
                // each time the dialog opens and reads the list at that point.
                causelist.addAll(causeList.content.reasonList);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ReturnRepairActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ReturnRepairActivity.this,R.string.net_error);
            }
        });
    }

    private void initview() {
        ((TextView) findViewById(R.id.title_name)).setText("撤销维修");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);
        findViewById(R.id.rl_returncause).setOnClickListener(this);
        et_cause = (EditText) findViewById(R.id.et_cause);

        // setFilters replaces any filters given in the layout, so the free-text reason goes only
        // through EditEmojiInputFilter.
        InputFilter inputFilter[] = new InputFilter[] { new EditEmojiInputFilter() };
        et_cause.setFilters(inputFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                commit();
                break;
            case R.id.rl_returncause:
                // A fresh dialog and adapter are made on each tap; the dialog field is overwritten
                // so the row listener dismisses the latest one.
                dialog = new Dialog(this, R.style.Dialog_confirm);
                dialog.setContentView(R.layout.item_causelist);
                ListView lv_cause = (ListView) dialog.findViewById(R.id.lv_cause);
                CauseAdapter adapter = new CauseAdapter();
                lv_cause.setAdapter(adapter);
                dialog.show();
                break;
        }
    }

    /**
     * 直接提交
     */
    private void commit() {
        // The typed text is optional: only the chosen reason is checked, and an empty string is
        // sent when nothing was typed.
        final String causecontent = et_cause.getText().toString().trim();
        if (TextUtils.isEmpty(returncause)) {
            ToastUtil.showLong(this, "请选择撤销原因");
            return;
        }
        HomeApi.getInstance().revocationrepairs(this, workerId, repairID, repairType, reasonId, causecontent,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(ReturnRepairActivity.this, msg);
                        Intent intent = new Intent(ReturnRepairActivity.this, ReturnRepair02.class);
                        intent.putExtra("cause",returncause);
                        intent.putExtra("causecontent",causecontent);
                        // Narrowed to int for the next screen; an id above Integer.MAX_VALUE would
                        // wrap around.
                        intent.putExtra("serviceId",(int)repairID);
                        startActivity(intent);
                        // Both repair screens are reached through static instance fields; each is
                        // finished only when non-null, and before this screen finishes.
                        if (OneKeyRepairActivity.onekeyintance != null) {//一键维修
                            OneKeyRepairActivity.onekeyintance.finish();
                        }
                        if (AppointRepairActivity.instance!=null) {//预约维修
                            AppointRepairActivity.instance.finish();
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    class CauseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return causelist.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew without reusing convertView, so its checkbox always starts
            // unchecked and only the match below ticks it.
            View inflate = getLayoutInflater().inflate(R.layout.item_getcause, null);
            final RevoationCauseList.ReasonList content = causelist.get(position);
            RelativeLayout rl_choose = (RelativeLayout) inflate.findViewById(R.id.rl_choose);
            CheckBox cb_chooses = (CheckBox) inflate.findViewById(R.id.cb_chooses);
            TextView tv_cause = (TextView) inflate.findViewById(R.id.tv_cause);
            tv_cause.setText(content.reason);

            // Tapping the whole row closes the dialog and records both the text and the id; the
            // label on the activity is updated through the outer reference.
            rl_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    returncause = content.reason;
                    cause = content.reason;
                    reasonId = content.reasonId;
                    ReturnRepairActivity.this.tv_cause.setText(cause);
                }
            });

            // Compares by reason text, so two entries with the same text would both show as
            // ticked.
            if (cause.equals(content.reason)) {
                cb_chooses.setChecked(true);
            }
            // The checkbox is for display only; clicks go to the surrounding row.
            cb_chooses.setClickable(false);

            return inflate;
        }
    }

}
