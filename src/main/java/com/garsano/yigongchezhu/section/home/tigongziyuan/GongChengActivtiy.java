/*
 * Collects a construction-project resource (worker count, vehicle count, start and end dates,
 * contact name, phone, location and up to eight pictures) and sends it to the server, either as a
 * new entry or as an edit of one passed in through the intent. Pictures collect in mData from the
 * multi-image picker or the camera. On submit, entries starting with "upload" are copied straight
 * into uploadImagePath, and each other entry is decoded and uploaded. The counter flag tracks how
 * many pictures have a server path, and once it reaches mData.size() sumbit joins the paths with
 * commas and calls HomeApi.addproject.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.ImageUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.PhotoSelectActivity;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.adapt.PickImageAdapter;
import com.garsano.yigongchezhu.section.my.MyProvidingResourcesActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GongChengActivtiy extends BaseActivity implements View.OnClickListener {
    private NoScrollGridView gv_img_pick;
    /**
     * Built with a cap of 8, the same number chooseImage uses when it asks the picker for 8 -
     * mData.size() more pictures.
     */
    private PickImageAdapter adapter;
    private TextView tv_weizhi, tv_begintime, tv_endtime;
    /**
     * Folder for camera pictures, set by initImgSavePath just before each capture.
     */
    private File dir;
    /**
     * Path the camera is told to write to; it must still be set when onActivityResult gets request
     * 2048, because that handler reads the picture back from it.
     */
    private String imgPath;
    /**
     * The permission handlers below use the literal codes 100 and 200, which match these two
     * values.
     */
    private static final int CAREMA = 100;
    private static final int STROAGE = 200;
    public ArrayList<String> uploadImagePath = new ArrayList<>();//请求之后收到的服务器地址
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Empty for a new project (addProjectType 0) and the entity's id in edit mode; any other type
     * outside edit mode leaves it null.
     */
    private String projectId;
    private EditText et_lianxiren, et_carnum, et_miaosu, et_phone, et_people;
    /**
     * Gathered from the form on submit and forwarded to addproject; address is instead set by the
     * location callback or by the edit prefill.
     */
    private String peopleCounts, voitureCounts, startTime, address, sdescribe, contacts, contactsPattern, endTime, uploadPicUrl;
    private String drivers, voitures;
    /**
     * 1 means edit mode: fields are filled from the "item" extra, and the value is also forwarded
     * to addproject.
     */
    private int isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongcheng);
        initView();
    }

    /**
     * Reads the intent flags, sets up the title bar with a submit button, wires the row listeners
     * and, in edit mode, fills every field from the serialized ResourceDetail.
     */
    private void initView() {
        int type = getIntent().getIntExtra("addProjectType", 0);
        isEdit = getIntent().getIntExtra("isprojectedit", 0);
        if (type == 0) {
            projectId = "";
        }
        ((TextView) findViewById(R.id.title_name)).setText("上传资源");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);
        gv_img_pick = (NoScrollGridView) findViewById(R.id.gv_img_pick);
        // The adapter receives the same list object, so later changes to mData show after
        // notifyDataSetChanged(mData).
        adapter = new PickImageAdapter(this, mData, 8);
        gv_img_pick.setAdapter(adapter);
        findViewById(R.id.rl_weizhi).setOnClickListener(this);
        findViewById(R.id.rl_begintime).setOnClickListener(this);
        findViewById(R.id.rl_endtime).setOnClickListener(this);
        et_people = (EditText) findViewById(R.id.et_people);
        et_carnum = (EditText) findViewById(R.id.et_carnum);
        et_miaosu = (EditText) findViewById(R.id.et_miaosu);
        et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
        tv_begintime = (TextView) findViewById(R.id.tv_begintime01);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime01);
        if (isEdit == 1) {
            MyResourceEntity.ResourceDetail entity = (MyResourceEntity.ResourceDetail) getIntent().getSerializableExtra("item");
            tv_begintime.setText(entity.projectStartTime);
            tv_endtime.setText(entity.projectEndTime);
            et_people.setText(entity.projectWorkerNum);
            et_carnum.setText(entity.projectCarNum);
            et_miaosu.setText(entity.sdescribe);
            et_phone.setText(entity.projectPhone);
            et_lianxiren.setText(entity.contacts);
            tv_weizhi.setText(entity.projectLocation);
            // The address field must be set here as well, because submit checks this field, not
            // the text view.
            address = entity.projectLocation;
            // Appending "" turns the id into a string whatever its declared type.
            projectId = entity.projectId + "";
            // projectMap holds the picture paths joined by commas; "a,b" becomes two entries, "a"
            // and "b".
            String[] split = entity.projectMap.split(",");
            for (int i = 0; i < split.length; i++) {
                mData.add(split[i]);
                // The "upload" prefix result is only logged here; uploadImage makes the same check
                // again on submit.
                boolean upload = mData.get(i).substring(0, 6).equals("upload");
                AppLog.redLog("sk", i + "-" + upload);
            }
            AppLog.redLog("sk", mData.toString());
            adapter.notifyDataSetChanged(mData);
        }
    }

    /**
     * Starts a single Baidu location request. On success it stores the address and shows it; on
     * failure it shows a toast asking the user to check the network and locate where GPS is good.
     */
    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                address = location.getAddrStr();
                // Drops a leading "中国" so the shown address starts at the province; a missing or
                // short address is left as it is.
                if (address != null && address.startsWith("中国")) {
                    address = address.substring(2);
                }
                AppLog.redLog("定位", address);
                tv_weizhi.setText(address);
            }

            @Override
            public void onFail() {
                ToastUtil.toastShow(GongChengActivtiy.this, "请检查网络，并在GPS信号良好的地方定位");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Today's date seeds both date pickers. Time.month is 0-based, which is what
        // DatePickerDialog expects, so it is passed through unchanged.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int nowyear = t.year;
        int nowmonth = t.month;
        int nowdate = t.monthDay;
        switch (v.getId()) {
            case R.id.circleImageView1:
                // Opens the photo selector at a 450x270 output size under request 1, which
                // onActivityResult has no case for.
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("output_width", 450);
                intent.putExtra("output_height", 270);
                startActivityForResult(intent, 1);
                break;
            // Submit reads every field, then checks them in order; the first failing check shows
            // its toast and stops. The dates come from the text views, so dates filled in by the
            // edit prefill count as entered.
            case R.id.title_right_tv:
                peopleCounts = et_people.getText().toString().trim();
                voitureCounts = et_carnum.getText().toString().trim();
                sdescribe = et_miaosu.getText().toString().trim();
                contacts = et_lianxiren.getText().toString().trim();
                contactsPattern = et_phone.getText().toString().trim();
                startTime = tv_begintime.getText().toString().trim();
                endTime = tv_endtime.getText().toString().trim();
                if (mData.size() == 0) {
                    ToastUtil.toastShow(this, "请上传工程图片");
                } else if (TextUtils.isEmpty(peopleCounts)) {
                    ToastUtil.toastShow(this, "请输入工程所需人数");
                } else if (TextUtils.isEmpty(voitureCounts)) {
                    ToastUtil.toastShow(this, "请输入工程所需车辆数");
                } else if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.toastShow(this, "请输入工程开始时间");
                } else if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.toastShow(this, "请输入工程结束时间");
                } else if (TextUtils.isEmpty(contacts)) {
                    ToastUtil.toastShow(this, "请输入联系人");
                } else if (TextUtils.isEmpty(contactsPattern)) {
                    ToastUtil.toastShow(this, "请输入联系方式");
                } else if (!StringUtils.isPhone(contactsPattern)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtil.toastShow(this, "请选择当前位置");
                } else {
                    // Every check passed: uploads any pictures that are still local, then submits.
                    uploadImage();
                }
                break;
            case R.id.rl_begintime:
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The dialog's month is 0-based, so 1 is added; monthOfYear 0 is written
                        // as month 1.
                        startTime = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                        tv_begintime.setText(startTime);
                    }
                }, nowyear, nowmonth, nowdate);
                datePicker.setTitle("请选择工程开始时间");
                datePicker.show();
                break;
            case R.id.rl_endtime:
                DatePickerDialog datePicker2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endTime = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                        tv_endtime.setText(endTime);
                    }
                }, nowyear, nowmonth, nowdate);
                datePicker2.setTitle("请选择工程结束时间");
                datePicker2.show();
                break;
            case R.id.rl_weizhi:
                // Asks for location permission under code 998; a grant reaches locationSuccess,
                // which starts the Baidu lookup.
                PermissionGen.with(this)
                        .addRequestCode(998)
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .request();
                break;
            case R.id.tv_adddriver:
                // Both the driver and car buttons open ChooseCarTypeActivity under request 10,
                // told apart by "intenttype"; onActivityResult has no case for 10.
                Intent intent1 = new Intent(this, ChooseCarTypeActivity.class);
                intent1.putExtra("intenttype", "driver");
                startActivityForResult(intent1, 10);
                break;
            case R.id.tv_addcar:
                Intent intent3 = new Intent(this, ChooseCarTypeActivity.class);
                intent3.putExtra("intenttype", "car");
                startActivityForResult(intent3, 10);
                break;

        }
    }

    private void commit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request 1024 appends the picker's paths, and
        // request 2048 registers the new photo with the media scanner and appends it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1024:
                    //多张图片选择完成
                    if (data != null) {
                        mData.addAll(data.getStringArrayListExtra("select_result"));
                        adapter.notifyDataSetChanged(mData);
                    }
                    break;
                case 2048:
                    //拍照
                    Log.e(imgPath);
                    // imgPath is empty unless capture() set it before the camera ran.
                    if (!TextUtils.isEmpty(imgPath)) {
                        MediaScannerUtils.mediaScan(this, imgPath);
                        mData.add(imgPath);
                        adapter.notifyDataSetChanged(mData);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Number of pictures that have a server path. It is kept between submits, so a second tap with
     * an unchanged picture list goes straight to sumbit; for example, 3 pictures all uploaded
     * leave flag at 3, and the next tap skips uploading.
     */
    int flag = 0;

    private void uploadImage() {
        // The count differs, so counting starts over from an empty path list.
        if (flag != mData.size()) {
            uploadImagePath.clear();
            flag = 0;
            for (int i = flag; i < mData.size(); i++) {
                if (mData.get(i).substring(0, 6).equals("upload")) {
                    uploadImagePath.add(mData.get(i));
                    AppLog.redLog("sk", "uploadImagePath:" + uploadImagePath.toString());
                    flag++;
                } else {
                    Bitmap bitmap = ImageUtils.File2Bitmap(mData.get(i).replace("sdcard://", ""));
                    commitImg(bitmap, i);
                }
            }
            // all pictures were already on the server, nothing left to upload
            if (flag == mData.size()) {
                sumbit();
            }
        } else {
            sumbit();
        }
    }

    /**
     * Shows the loading dialog and uploads one bitmap as "car.jpeg". The reply arrives on a
     * main-looper Handler, so flag and uploadImagePath are changed on the UI thread. what == 1
     * means success: the server address is added, and when flag reaches mData.size() the dialog
     * closes and sumbit runs. Any other value shows a toast and closes the dialog. Example: 2
     * server paths plus 1 local one leave flag at 2 after the loop, and the reply raises it to 3,
     * which equals the size.
     */
    public void commitImg(Bitmap bitmap, int i) {
        ProgressDialog.getInstance().createLoadingDialog(this);
        ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, i, "car.jpeg", bitmap, new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e(msg.toString());
                if (msg.what != 1) {
                    ToastUtil.toastShow(GongChengActivtiy.this, "图片上传失败");
                    ProgressDialog.getInstance().dismissDialog();
                } else {
                    Log.e("上传成功");
                    flag++;
                    PictureEntity entity = (PictureEntity) msg.obj;
                    uploadImagePath.add(entity.getContent().getAddress());
                    if (flag == mData.size()) {
                        ProgressDialog.getInstance().dismissDialog();
                        sumbit();
                    }
                }


            }
        });
    }

    /**
     * Joins the server paths with commas and drops the last one, so ["a","b"] becomes "a,b," and
     * then "a,b". With no paths, uploadPicUrl keeps its earlier value, which starts as null.
     */
    private void sumbit() {
        StringBuffer picUrl = new StringBuffer();
        AppLog.redLog("sk", "sumbit uploadImagePath:" + uploadImagePath.toString());
        if (uploadImagePath.size() > 0) {
            for (int i = 0; i < uploadImagePath.size(); i++) {
                picUrl.append(uploadImagePath.get(i) + ",");
                Log.e(picUrl.toString());
            }
            uploadPicUrl = picUrl.substring(0, picUrl.length() - 1).toString();
        }

        AppLog.redLog("sk", "sumbit uploadPicUrl:" + uploadPicUrl);
        HomeApi.getInstance().addproject(this, isEdit, projectId, startTime, endTime, peopleCounts, voitureCounts, address, sdescribe,
                contacts, contactsPattern, uploadPicUrl, drivers, voitures, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // On success, the open MyProvidingResourcesActivity is closed through its
                        // static reference, a new one is opened with isintent 3, and this screen
                        // finishes.
                        if (MyProvidingResourcesActivity.resource_instant != null) {
                            MyProvidingResourcesActivity.resource_instant.finish();
                        }
                        Intent intent1 = new Intent(GongChengActivtiy.this, MyProvidingResourcesActivity.class);
                        intent1.putExtra("isintent", 3);
                        startActivity(intent1);
                        finish();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(GongChengActivtiy.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(GongChengActivtiy.this, msg);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen passes the outcome to the annotated methods below, chosen by request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 998)
    public void locationSuccess() {
        initBaidu();
    }

    @PermissionFail(requestCode = 998)
    private void locationFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * A grant for code 100 starts the camera, and a grant for code 200 opens the picker.
     */
    @PermissionSuccess(requestCode = 100)
    public void caremaSuccse() {
        capture();
    }

    @PermissionFail(requestCode = 100)
    private void caremaFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = 200)
    public void imageSuccess() {
        chooseImage();
    }

    @PermissionFail(requestCode = 200)
    private void imageFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only with external storage mounted. It builds a path in the YG folder named by the
     * current time in milliseconds and passes it as a file Uri in EXTRA_OUTPUT, so the camera
     * writes the photo there; the result comes back under 2048.
     */
    private void capture() {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            initImgSavePath();
            imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
            Uri uri = Uri.fromFile(new File(imgPath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 2048);
        } else {
            Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化图片保存路径
     */
    private void initImgSavePath() {
        // mkdirs also creates any missing parent folders.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YG/";
        dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void chooseImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", 1);
        // Limits the picker to the slots left under 8; with 3 pictures held, up to 5 more can be
        // chosen.
        intent.putExtra("max_select_count", 8 - mData.size());
        startActivityForResult(intent, 1024);
    }

}
