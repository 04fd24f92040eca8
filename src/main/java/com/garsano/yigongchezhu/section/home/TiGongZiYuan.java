/*
 * Shows a screen where the user picks one of three resource types and moves on to the matching
 * screen. onCreate asks for camera, location and storage permissions under request code 100. The
 * result passes through onRequestPermissionsResult to PermissionGen. On success, PermissionGen
 * calls doSomething, which builds the views; on failure it calls doFailSomething, which closes the
 * screen. Once the views are built, the checkboxes allow at most one choice. The next button turns
 * the checked box into statue, and tiaozhuan sends the user either to login or to the chosen
 * screen.
 */
package com.garsano.yigongchezhu.section.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.home.car.CarActivity;
import com.garsano.yigongchezhu.section.home.driver.DriverActivity;
import com.garsano.yigongchezhu.section.home.engineer.EngineerActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 上传资源activity  选择资源类型
 */
public class TiGongZiYuan extends BaseActivity implements View.OnClickListener {
    /**
     * The three boxes act as a single choice: in onClick, a click on any one box clears the other
     * two.
     */
    private CheckBox cb_zhaoche, cb_zhaosiji, cb_zhaogongcheng;
    /**
     * Selection code set by the next button: 0 means nothing chosen, 1 car, 2 driver, 3 engineer;
     * tiaozhuan reads it to pick the target screen.
     */
    private int statue = 0;
    /**
     * Holds the most recently created instance, assigned at the end of onCreate.
     */
    public static TiGongZiYuan shangchuanziyuan_infance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaoziyuan);
        // Request code 100 links this request to doSomething and doFailSomething; listeners are
        // attached only in initView, so no clicks reach onClick until the grant succeeds.
        PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        shangchuanziyuan_infance = this;

    }


    /**
     * Starts with all boxes unchecked and routes clicks on the next button and on each box to this
     * activity's onClick.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("找资源");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("下一步");
        cb_zhaosiji = (CheckBox) findViewById(R.id.cb_zhaosiji);
        cb_zhaoche = (CheckBox) findViewById(R.id.cb_zhaoche);
        cb_zhaogongcheng = (CheckBox) findViewById(R.id.cb_zhaogongcheng);
        cb_zhaogongcheng.setChecked(false);
        cb_zhaoche.setChecked(false);
        cb_zhaosiji.setChecked(false);
        title_right_tv.setOnClickListener(this);
        cb_zhaogongcheng.setOnClickListener(this);
        cb_zhaoche.setOnClickListener(this);
        cb_zhaosiji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // Reset first so an earlier choice does not carry over when every box is now
                // unchecked; the else-if chain takes the first checked box, e.g. only the driver
                // box checked gives 2.
                statue = 0;
                if (cb_zhaoche.isChecked()) {
                    statue = 0x01;
                } else if (cb_zhaosiji.isChecked()) {
                    statue = 0x02;
                } else if (cb_zhaogongcheng.isChecked()) {
                    statue = 0x03;
                }
                tiaozhuan();
                break;
            case R.id.cb_zhaoche:
                cb_zhaosiji.setChecked(false);
                cb_zhaogongcheng.setChecked(false);
                break;
            case R.id.cb_zhaosiji:
                cb_zhaoche.setChecked(false);
                cb_zhaogongcheng.setChecked(false);
                break;
            case R.id.cb_zhaogongcheng:
                cb_zhaoche.setChecked(false);
                cb_zhaosiji.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Every nonzero code sends a logged-out user to LoginActivity instead of the chosen screen;
     * code 0 only shows a prompt to pick a type.
     */
    private void tiaozhuan() {
        Intent intent;

        Log.i("statue", "" + statue);
        if (statue == 0x01) {
            if (!AccountConfig.isLogin()) {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, CarActivity.class);
                startActivity(intent);
            }
        } else if (statue == 0x02) {
            if (!AccountConfig.isLogin()) {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, DriverActivity.class);
                startActivity(intent);
            }
        } else if (statue == 0x03) {
            if (!AccountConfig.isLogin()) {
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(this, EngineerActivity.class);
                startActivity(intent);
            }
        }else {
            ToastUtil.toastShow(this, "请选择资源类型");
        }


    }

    /**
     * Forwarding lets the library match request code 100 and invoke the annotated success or fail
     * method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // NOTE: delegate the permission handling to PermissionGen
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * Runs when all four permissions are granted and builds the selection UI.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        initView();
    }

    /**
     * A refused permission closes the screen after a toast, since the selection UI would never be
     * set up.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
        finish();
    }

}
