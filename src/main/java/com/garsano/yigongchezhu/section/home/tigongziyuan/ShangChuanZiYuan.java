/*
 * First step of uploading a resource. On create it asks for camera, location and storage
 * permission in one request, builds the screen only after a grant, and shows a toast and closes if
 * refused. Four checkboxes behave as a single choice, and the next button turns the checked box
 * into statue 1 to 4 and opens the matching entry screen with new-entry extras.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.util.ToastUtil;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class ShangChuanZiYuan extends BaseActivity implements View.OnClickListener {
    private CheckBox cb_youche, cb_yousiji, cb_gongcheng, cb_yousijiandche;
    /**
     * 0 means no type chosen yet; it is set from the checked box only when the next button is
     * tapped.
     */
    private int statue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangchuanziyuan);
        // Uses request code 100. initView runs only from doSomething after a grant, so until then
        // no view is looked up and no listener is set.
        PermissionGen
                .with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
        // Static reference to this screen so other classes can reach it; nothing here clears it.
        shangchuanziyuan_infance = this;
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("上传资源");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("下一步");
        cb_youche = (CheckBox) findViewById(R.id.cb_youche);
        cb_yousiji = (CheckBox) findViewById(R.id.cb_yousiji);
        cb_gongcheng = (CheckBox) findViewById(R.id.cb_gongcheng);
        cb_yousijiandche = (CheckBox) findViewById(R.id.cb_yousijiandche);
        // All four boxes start unchecked, so tapping next before choosing gives the "choose a
        // type" toast.
        cb_youche.setChecked(false);
        cb_yousiji.setChecked(false);
        cb_gongcheng.setChecked(false);
        cb_yousijiandche.setChecked(false);
        title_right_tv.setOnClickListener(this);
        cb_yousiji.setOnClickListener(this);
        cb_youche.setOnClickListener(this);
        cb_gongcheng.setOnClickListener(this);
        cb_yousijiandche.setOnClickListener(this);
    }

    public static ShangChuanZiYuan shangchuanziyuan_infance = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // Takes the first checked box in this order, which is not the order the boxes are
                // declared in; because each click clears the others, at most one box is checked at
                // a time.
                if (cb_youche.isChecked()) {
                    statue = 1;
                } else if (cb_yousiji.isChecked()) {
                    statue = 2;
                } else if (cb_yousijiandche.isChecked()) {
                    statue = 3;
                } else if (cb_gongcheng.isChecked()) {
                    statue = 4;
                }
                tiaozhuan();
                break;
            // The click has already toggled this box, so each case only clears the other three;
            // clicking a checked box leaves none checked.
            case R.id.cb_youche:
                cb_gongcheng.setChecked(false);
                cb_yousiji.setChecked(false);
                cb_yousijiandche.setChecked(false);
                break;
            case R.id.cb_yousijiandche:
                cb_youche.setChecked(false);
                cb_yousiji.setChecked(false);
                cb_gongcheng.setChecked(false);
                break;
            case R.id.cb_yousiji:
                cb_gongcheng.setChecked(false);
                cb_youche.setChecked(false);
                cb_yousijiandche.setChecked(false);
                break;
            case R.id.cb_gongcheng:
                cb_youche.setChecked(false);
                cb_yousiji.setChecked(false);
                cb_yousijiandche.setChecked(false);
                break;

        }
    }

    /**
     * statue 1 opens the vehicle screen with no extras; 2, 3 and 4 open the driver,
     * driver-and-vehicle and project screens with 0 edit flags. For 4, addProjectType 0 makes
     * GongChengActivtiy set an empty projectId. A statue of 0 only shows a toast asking for a
     * type.
     */
    private void tiaozhuan() {
        if(statue==1){
            startActivity(new Intent(this, YouCheZiYuanActivity.class));
        }else if(statue==2){
            Intent intent = new Intent(this, WoShiSiJiActivity.class);
            intent.putExtra("addDriverType",0);
            intent.putExtra("isedit",0);
            startActivity(intent);
        }else if(statue==3){
            Intent intent = new Intent(this, ErShouCheActivity.class);
            intent.putExtra("isdriveredit",0);
            intent.putExtra("isedit",0);
            startActivity(intent);
        }else if(statue==4){
            Intent intent = new Intent(this, GongChengActivtiy.class);
            intent.putExtra("isprojectedit",0);
            intent.putExtra("addProjectType",0);
            startActivity(intent);
        }else{
            ToastUtil.toastShow(this,"请选择资源类型");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen calls doSomething or doFailSomething for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        initView();
    }

    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
        // Without the permissions the screen closes, since initView never ran and no views are set
        // up.
        finish();
    }
}
