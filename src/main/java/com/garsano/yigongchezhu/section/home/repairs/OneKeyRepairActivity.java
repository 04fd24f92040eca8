/*
 * Waiting screen after a one-key repair request. It counts the seconds since the request and,
 * every 5 seconds, asks the server whether a technician has accepted. On acceptance it opens
 * AppointRepairActivity. A Timer fires every second on its own thread and posts the work to the UI
 * thread. The count in times is seeded from the "times" extra, repairscode is used for polling and
 * repairsID for cancelling. Back, the title's left button and the return button all open a confirm
 * dialog, and confirming sends a revocation that closes the screen on success. The timer is
 * cancelled on acceptance and in onDestroy.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.util.timer.CountDownUtil2;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AutoRepair2;
import com.garsano.yigongchezhu.section.home.maintainer.AppointRepairActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键报修
 */
public class OneKeyRepairActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_daojishi;
    /**
     * Read from the "repairId" extra, or -1 when the extra is absent. It is passed to
     * revocationrepairs.
     */
    private long repairsID;//该对象专门 用于撤销 。和autorepair.getContent().repairid有区别
    private CountDownUtil2 countDown;
    int min;
    int recLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeyrepair);
        // Makes this instance reachable through the static onekeyintance.
        onekeyintance = this;
        long repairttime = getIntent().getLongExtra("times", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // For example, if the request was made 12 s before this screen opened, times starts at 12
        // and the counter continues from there. A missing or 0 extra starts the count at 0.
        if (repairttime != 0) {
            times = (currentTimeMillis - repairttime) / 1000;
        }
        repairscode = getIntent().getStringExtra("repairscode");
        repairsID = getIntent().getLongExtra("repairId", -1);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("一键报修");
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
        timer = new Timer();
        // The first tick comes after 1 s, then one tick every 1 s.
        timer.schedule(task, 1000, 1000);
        findViewById(R.id.btn_return).setOnClickListener(this);
    }

    /**
     * 为true时暂停计时
     */
    boolean isstop;

    @Override
    protected void onResume() {
        // isstop is cleared on every resume. While it is true, ticks neither count nor poll.
        isstop = false;
        super.onResume();
    }


    int time = 0;

    // 每秒计时一次，每5秒查询一次报修是否已被接单
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  // The TimerTask runs on the Timer's thread, and views may only
                                  // be touched on the UI thread.
                                  if (!isstop) {
                                      times++;
                                      tv_daojishi.setText(times + "s");
                                      // Polls on multiples of 5 of the total count. For example, a
                                      // count seeded at 12 polls at 15, 20 and so on. Each poll is
                                      // sent without waiting for the one before.
                                      if (times % 5 == 0) {

                                          HomeApi.getInstance().onerepairssuccess(OneKeyRepairActivity.this, repairscode, new BaseApi.RequestCallBack() {
                                              @Override
                                              public void onSuccess(int code, String msg, Object object) {
                                                  // Only code 1 counts as accepted, and any other
                                                  // success code keeps the screen waiting. Cancelling
                                                  // the timer stops further polls before the screen
                                                  // finishes.
                                                  if (code == 1) {
                                                      autorepair = (AutoRepair2) object;
                                                      Intent intent = new Intent(OneKeyRepairActivity.this, AppointRepairActivity.class);
                                                      intent.putExtra("item_id", autorepair.getContent().repairId);
                                                      startActivity(intent);
                                                      timer.cancel();
                                                      finish();
                                                  }
                                              }

                                              @Override
                                              public void onFailure(int code, String msg, Object object) {

                                              }

                                              @Override
                                              public void onNetworkError() {
                                                  // A network error only shows a toast, and the timer
                                                  // keeps polling. Server failures are silent.
                                                  ToastUtil.toastShow(OneKeyRepairActivity.this, R.string.net_error);
                                              }
                                          });


                                      }
                                  }

                              }
                          }
            );
        }
    };

    private long times;


    @Override
    protected void onDestroy() {
        // Stops all further ticks once the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private String repairscode;
    /**
     * This is static, so it is shared across instances and overwritten by each accepted poll.
     */
    public static AutoRepair2 autorepair = new AutoRepair2();
    private Timer timer;
    public static OneKeyRepairActivity onekeyintance;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                showDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showDialog();
    }

    @Override
    public void onClickLeft(View view) {
        showDialog();
    }

    private void showDialog() {
        MyDialog myDialog = new MyDialog();
        myDialog.showDialog(this, "您是否确认撤销维修？");
        myDialog.setCallBack(new MyDialog.DialogCallBack() {
            @Override
            public void handle() {
               commit();
            }

            @Override
            public void cancelHandle() {

            }
        });
    }

    private void commit() {
        // Sends the revocation for repairsID together with the fixed arguments null, 0, 32 and "".
        // Success toasts the server message and finishes. Failure and network errors leave the
        // screen and its timer running.
        HomeApi.getInstance().revocationrepairs(this, null,repairsID, 0, 32, "", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(OneKeyRepairActivity.this, msg);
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
}
