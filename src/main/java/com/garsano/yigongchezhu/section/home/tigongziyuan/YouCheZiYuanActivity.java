/*
 * Collects a vehicle listing and sends it: photos picked from the gallery or taken with the
 * camera, a type, brand and model chosen on other screens, a location from the location library,
 * and typed fields. When the intent extra "isedit" is 1, every field is prefilled from a
 * serialized resource detail. On submit, onClick checks the fields in a fixed order and then calls
 * uploadImage. uploadImage uploads each image that has no server address yet through commitCarImg;
 * its callbacks collect the addresses. Once every image has an address, sumbit joins them and
 * commitResource sends the request. Permission results go through PermissionGen to the annotated
 * success and fail handlers.
 */
package com.garsano.yigongchezhu.section.home.tigongziyuan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.BaiduUtils;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.ImageUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.adapt.PickImageAdapter;
import com.garsano.yigongchezhu.section.my.MyProvidingResourcesActivity;
import com.garsano.yigongchezhu.section.my.bank.ListDisplayActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

//上传车辆资源
public class YouCheZiYuanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Server addresses of the images. Upload callbacks append addresses as they finish, so the
     * order can differ from mData.
     */
    public ArrayList<String> uploadImagePath = new ArrayList<>();
    private EditText et_carnum, et_miaosu, et_lianxiren, et_phone, et_userAge, et_verification;
    /**
     * Ids chosen on the picker screens, or taken from the entity in edit mode; voitureId is set
     * only in edit mode and stays null otherwise.
     */
    private String brandId, modleId, typeId, voitureId;
    /**
     * Folder for camera photos, set by initImgSavePath just before each capture.
     */
    private File dir;
    /**
     * File path the camera writes to; onActivityResult reads it back for request 2048.
     */
    private String imgPath;
    private String contactsPattern, describe, address, carnum, contacts;
    private PickImageAdapter adapter;
    private NoScrollGridView gv_img_pick;
    private RadioButton rb_havedriver, rb_nodriver;
    /**
     * Permission request codes whose results reach the annotated handlers below; location uses the
     * literal 998.
     */
    private static final int CAREMA = 100;
    private static final int STROAGE = 200;
    /**
     * Holds the trimmed text of et_verification, which submit validation treats as the rent.
     */
    private String reference;
    /**
     * Latitude and longitude come either from a location fix or from the edited entity.
     */
    double latitude;
    double longitude;
    /**
     * Comma-joined image addresses built by sumbit; it stays null until at least one address
     * exists.
     */
    private String uploadPicUrl;
    /**
     * Always 0 in this screen and passed unchanged to addVoiture.
     */
    int detailType = 0;
    private TextView tv_weizhi, tv_choosetype, tv_pinpai, tv_xinghao, tv_remind;
    private String userAge;
    private int isEdit;
    /**
     * Driver flag sent to the server: 1 when rb_havedriver is checked, 0 when rb_nodriver is.
     */
    private int ishavedriver;
    /**
     * Number of mData entries that already have a server address, shared by uploadImage and every
     * upload callback.
     */
    int flag = 0;
    /**
     * Image entries shown by the grid: local paths from the gallery or camera, or pieces of
     * carImage in edit mode.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Maps a local image path to its server address, so a repeated submit does not upload the same
     * file again.
     */
    private HashMap<String, String> uploadedAddress = new HashMap<>();

    /**
     * The edit flag must be read before initView, because initView branches on it to prefill the
     * form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youche);
        isEdit = getIntent().getIntExtra("isedit", 0);

        initView();
    }

    private void initView() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("上传资源");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);

        gv_img_pick = (NoScrollGridView) findViewById(R.id.gv_img_pick);
        // The adapter is given a limit of 8 images, the same total chooseImage uses to cap the
        // gallery picker.
        adapter = new PickImageAdapter(this, mData,8);
        gv_img_pick.setAdapter(adapter);

        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_choosetype = (TextView) findViewById(R.id.tv_choosetype);
        tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao01);
        tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);


        et_carnum = (EditText) findViewById(R.id.et_carnum);
        et_userAge = (EditText) findViewById(R.id.et_userAge);
        et_verification = (EditText) findViewById(R.id.et_verification);
        et_miaosu = (EditText) findViewById(R.id.et_miaosu);
        et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
        et_phone = (EditText) findViewById(R.id.et_phone);
        rb_havedriver = (RadioButton) findViewById(R.id.rb_havedriver);
        rb_nodriver = (RadioButton) findViewById(R.id.rb_nodriver);

        findViewById(R.id.rl_leixing).setOnClickListener(this);//车辆类型
        findViewById(R.id.rl_pinpai).setOnClickListener(this);//品牌
        findViewById(R.id.rl_xinghao).setOnClickListener(this);//型号
        findViewById(R.id.rl_weizhi).setOnClickListener(this);//位置

        // Edit mode assumes the "item" extra holds a ResourceDetail; its fields become both the
        // view text and the ids that are submitted.
        if (isEdit == 1) {
            MyResourceEntity.ResourceDetail entity = (MyResourceEntity.ResourceDetail) getIntent().getSerializableExtra("item");
            // Appending "" turns the numeric id into the String form that addVoiture takes.
            voitureId = entity.carId + "";
            if (!TextUtils.isEmpty(entity.carImage)) {
                tv_remind.setVisibility(View.GONE);
                // carImage is a comma-separated list; for example "a,b" adds two entries, which
                // uploadImage later treats by their prefix or by a lookup.
                String[] split = entity.carImage.split(",");
                for (int i = 0; i < split.length; i++) {
                    mData.add(split[i]);
                }
                adapter.notifyDataSetChanged(mData);
            }

            address = entity.address;
            latitude = entity.latitude;
            longitude = entity.longitude;
            brandId = entity.systemBrandId + "";
            modleId = entity.motorcycleTypeId + "";
            typeId = entity.voitureTypeId + "";
            ishavedriver = entity.isHaveDriver;
            // A value of 0 checks the no-driver button; any other value checks the has-driver
            // button.
            if (ishavedriver == 0) {
                rb_nodriver.setChecked(true);
            } else {
                rb_havedriver.setChecked(true);
            }
            tv_weizhi.setText(entity.address);
            tv_choosetype.setText(entity.typeName);
            tv_xinghao.setText(entity.motorcycleName);
            tv_pinpai.setText(entity.brandName);
            et_carnum.setText(entity.voitureNum + "");
            et_verification.setText(entity.carRent + "");
            et_miaosu.setText(entity.cardescribe);
            et_lianxiren.setText(entity.contacts);
            et_userAge.setText(entity.userAge + "");
            et_phone.setText(entity.contactsPattern);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the fields keep their earlier values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // ListDisplayActivity returns the chosen label in "item_text" and its id in
                // "item_id".
                case 14://车辆类型
                    tv_choosetype.setText(data.getStringExtra("item_text"));
                    typeId = data.getStringExtra("item_id");
                    break;
                case 15://车型号
                    tv_xinghao.setText(data.getStringExtra("item_text"));
                    modleId = data.getStringExtra("item_id");
                    break;
                // A new brand clears the model text and modleId, because the model picker is
                // filtered by brandId.
                case 16://品牌
                    tv_pinpai.setText(data.getStringExtra("item_text"));
                    brandId = data.getStringExtra("item_id");
                    tv_xinghao.setText("");
                    modleId = "";
                    break;
                case 1024://从图库添加
                    if (data != null) {
                        // The gallery picker returns paths in "select_result"; it was capped at 8
                        // minus the current count.
                        mData.addAll(data.getStringArrayListExtra("select_result"));
                        adapter.notifyDataSetChanged(mData);
                        if(mData.size()>0){
                            tv_remind.setVisibility(View.GONE);
                        }
                    }
                    break;
                // The camera returns no path in the intent, so imgPath, set in capture before
                // launch, is used instead; the media scan makes the file visible to the gallery.
                case 2048://拍照添加
                    Log.e(imgPath);
                    if (!TextUtils.isEmpty(imgPath)) {
                        MediaScannerUtils.mediaScan(this, imgPath);
                        mData.add(imgPath);
                        adapter.notifyDataSetChanged(mData);
                        if(mData.size()>0){
                            tv_remind.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 图片上传
     */
    private void uploadImage() {
        // flag counts the entries of mData that already have a server address; every entry is
        // examined, and images uploaded in an earlier attempt reuse their stored address.
        if (flag != mData.size()) {
            uploadImagePath.clear();
            flag = 0;
            for (int i = 0; i < mData.size(); i++) {
                // Entries that start with "upload" are used as server addresses as they are and
                // are not uploaded.
                if (mData.get(i).substring(0, 6).equals("upload")) {
                    flag++;
                    uploadImagePath.add(mData.get(i));
                } else if (uploadedAddress.containsKey(mData.get(i))) {
                    flag++;
                    uploadImagePath.add(uploadedAddress.get(mData.get(i)));
                } else {
                    Bitmap bitmap = ImageUtils.File2Bitmap(mData.get(i).replace("sdcard://", ""));
                    // Each image without an address starts its own upload; the callback that
                    // completes the count performs the submit.
                    commitCarImg(bitmap, i);
                }
            }
            // 所有图片均已上传过时直接提交
            if (flag == mData.size()) {
                sumbit();
            }
        } else {
            // The count already matches, for example after commitResource failed, so the addresses
            // gathered before are sent again without any upload.
            sumbit();
        }
    }

    /**
     * Joins the addresses with commas and drops the trailing one; for example ["x","y"] gives
     * "x,y,", then "x,y".
     */
    private void sumbit() {
        StringBuffer picUrl = new StringBuffer();
        if (uploadImagePath.size() > 0) {
            for (int i = 0; i < uploadImagePath.size(); i++) {
                picUrl.append(uploadImagePath.get(i) + ",");
                Log.e(picUrl.toString());
            }
            uploadPicUrl = picUrl.substring(0, picUrl.length() - 1).toString();
        }
        commitResource();
    }

    public void commitCarImg(Bitmap bitmap, int i) {
        // The path is captured so the callback can record its address in uploadedAddress under the
        // same key.
        final String path = mData.get(i);
        ProgressDialog.getInstance().createLoadingDialog(this);
        // The handler runs on the main looper, so the callback can change fields, dismiss the
        // dialog and start the submit on the UI thread.
        ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, i, "car.jpeg", bitmap, new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e(msg.toString());
                // A what value of 1 means success, with the parsed PictureEntity in obj; any other
                // value shows a toast and closes the dialog.
                if (msg.what == 1) {
                    Log.e("上传成功");
                    flag++;
                    PictureEntity entity = (PictureEntity) msg.obj;
                    uploadImagePath.add(entity.getContent().getAddress());
                    uploadedAddress.put(path, entity.getContent().getAddress());
                    // Only the callback that brings flag level with mData.size() submits. After a
                    // failed upload flag stays short, so nothing is submitted until the user taps
                    // submit again, and uploadImage then uploads only the images still missing.
                    if (flag == mData.size()) {
                        ProgressDialog.getInstance().dismissDialog();
                        sumbit();
                    }
                } else {
                    ToastUtil.toastShow(YouCheZiYuanActivity.this, "图片上传失败");
                    ProgressDialog.getInstance().dismissDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv://提交
                // The fields are read again on every tap, so edits made after a failed attempt are
                // sent.
                reference = et_verification.getText().toString().trim();
                carnum = et_carnum.getText().toString().trim();
                describe = et_miaosu.getText().toString().trim();
                contacts = et_lianxiren.getText().toString().trim();
                contactsPattern = et_phone.getText().toString().trim();
                userAge = et_userAge.getText().toString().trim();
                // If neither radio button is checked, ishavedriver keeps its previous value: 0 by
                // default, or the edited entity's value.
                if (rb_havedriver.isChecked()) {
                    ishavedriver = 1;
                }
                if (rb_nodriver.isChecked()) {
                    ishavedriver = 0;
                }

                // The first failing check shows its toast and stops; uploadImage runs only when
                // every check passes.
                if(mData.size()==0){
                    ToastUtil.toastShow(this,"请添加车辆图片");
                }else if (TextUtils.isEmpty(typeId)) {
                    ToastUtil.toastShow(this,"请选择车辆类型");
                } else if (TextUtils.isEmpty(brandId)) {
                    ToastUtil.toastShow(this,"请选择车品牌");
                } else if (TextUtils.isEmpty(modleId)) {
                    ToastUtil.toastShow(this,"请选择车辆型号");
                } else if (TextUtils.isEmpty(carnum)) {
                    ToastUtil.toastShow(this,"请填写车辆数量");
                } else if (TextUtils.isEmpty(userAge)) {
                    ToastUtil.toastShow(this,"请填写车辆年限");
                } else if (TextUtils.isEmpty(reference)) {
                    ToastUtil.toastShow(this,"请填写租金");
                }  else if (TextUtils.isEmpty(contacts)){
                    ToastUtil.toastShow(this,"请填写联系人");
                }else if (TextUtils.isEmpty(contactsPattern)){
                    ToastUtil.toastShow(this,"请填写联系人手机号");
                }else if (!StringUtils.isPhone(contactsPattern)){
                    ToastUtil.toastShow(this,StringUtils.getString(this,R.string.please_input_right_phone));
                }else if (TextUtils.isEmpty(address)){
                    ToastUtil.toastShow(this,"请选择当前位置");
                }else {
                    uploadImage();
                }

                break;
            case R.id.rl_weizhi:
                // Request 998 is answered by locationSuccess, which starts the location fix, or by
                // locationFail.
                PermissionGen.with(this).addRequestCode(998).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request();
                break;
            case R.id.rl_xinghao:
                // A model can be chosen only after a brand, because the brand id is passed to the
                // model list.
                if (TextUtils.isEmpty(brandId)) {
                    ToastUtil.toastShow(this,"请选择车辆品牌");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(YouCheZiYuanActivity.this, ListDisplayActivity.class);
                    intent.putExtra("display", 15);
                    // The current id is sent under "item_text" along with the display code, and
                    // the result comes back as request 15.
                    intent.putExtra("item_text", modleId);
                    intent.putExtra("item_textbrandid", brandId);
                    startActivityForResult(intent, 15);
                }
                break;
            case R.id.rl_leixing:
                Intent intent = new Intent();
                intent.setClass(YouCheZiYuanActivity.this, ListDisplayActivity.class);
                intent.putExtra("display", 14);
                intent.putExtra("item_text", typeId);
                startActivityForResult(intent, 14);//选择车辆类型
                break;
            case R.id.rl_pinpai:
                Intent intent2 = new Intent();
                // Brands come from CarBrandActivity and return as request 16, which also resets
                // the model.
                intent2.setClass(YouCheZiYuanActivity.this, CarBrandActivity.class);
                startActivityForResult(intent2, 16);
                break;
        }
    }

    /**
     * 提交车辆资源请求
     */
    public void commitResource() {

        // Sends every collected value; isEdit and voitureId are passed together with the form
        // fields.
        HomeApi.getInstance().addVoiture(this, voitureId, isEdit, detailType, uploadPicUrl, typeId, brandId,
                modleId, reference, describe, address, contacts,
                contactsPattern, userAge, latitude, longitude, carnum, ishavedriver,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // On success, the providing-resources screen and ShangChuanZiYuan are
                        // closed through their static instances if they exist. Then this screen
                        // finishes and a new resources list is opened with "isintent" set to 0.
                        if (MyProvidingResourcesActivity.resource_instant != null) {
                            MyProvidingResourcesActivity.resource_instant.finish();
                        }
                        if (ShangChuanZiYuan.shangchuanziyuan_infance != null) {
                            ShangChuanZiYuan.shangchuanziyuan_infance.finish();
                        }
                        finish();
                        Intent intent = new Intent(YouCheZiYuanActivity.this, MyProvidingResourcesActivity.class);
                        intent.putExtra("isintent", 0);
                        startActivity(intent);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(YouCheZiYuanActivity.this,"网络连接错误");
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        // The server's message is shown as it is.
                        ToastUtil.toastShow(YouCheZiYuanActivity.this,msg);
                    }
                });
    }


    /**
     * 定位
     */
    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                // A fix replaces the coordinates and address, including values loaded from an
                // edited entity.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                address = bdLocation.getAddrStr(); // 获取详细地址信息
                // A leading two-character country prefix is removed; for example "中国北京市" becomes
                // "北京市".
                if (address != null && address.startsWith("中国")) {
                    address = address.substring(2);
                }
                tv_weizhi.setText(address);
            }

            @Override
            public void onFail() {
                ToastUtil.toastShow(YouCheZiYuanActivity.this, "请检查网络，并在GPS信号良好的地方定位");
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // PermissionGen matches the request code to the @PermissionSuccess or @PermissionFail
        // methods of this activity.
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

    @PermissionSuccess(requestCode = CAREMA)
    public void caremaSuccse() {
        capture();
    }

    @PermissionFail(requestCode = CAREMA)
    private void caremaFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = STROAGE)
    public void imageSuccess() {
        chooseImage();
    }

    @PermissionFail(requestCode = STROAGE)
    private void imageFail() {
        Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * 相机
     */
    private void capture() {
        String Status = Environment.getExternalStorageState();
        // The camera is started only when external storage is mounted, because the photo is
        // written there.
        if (Status.equals(Environment.MEDIA_MOUNTED)) {
            initImgSavePath();
            // The file is named after the current time in milliseconds, giving a path like
            // /…/YG/<millis>.jpg.
            imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
            // The file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to
            // imgPath.
            Uri imageUri = Uri.fromFile(new File(imgPath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 2048);
        } else {
            Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 在外部存储根目录下创建保存图片的目录
     */
    private void initImgSavePath() {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = rootPath + "/YG/";
        dir = new File(rootPath);
        // mkdirs creates any missing parent folders; if the folder already exists it is kept.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void chooseImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", 1);
        // The picker may add only as many images as keep the total at 8; for example, with 3
        // images it allows 5 more.
        intent.putExtra("max_select_count", 8 - mData.size());
        startActivityForResult(intent, 1024);
    }
}
