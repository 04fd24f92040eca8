/*
 * Lets the user add a new delivery address or change an existing one, depending on the integer
 * extra address_type (0 adds, 1 edits the AddressDetail passed as item). The area and the street
 * are each picked in GeneralListActivity, launched for result with request codes 3 and 4.
 * onActivityResult splits the returned comma-joined realname into the province, city and country
 * fields and clears the street. submit checks the inputs in a fixed order and then calls add or
 * edit, which send those split fields to MyApi and finish with result -1 on success.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.EditEmojiInputFilter;
import com.garsano.yigongchezhu.general.util.EditStringInputFilter;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;

public class AddressEditActivity extends BaseActivity
        implements View.OnClickListener {

    private Button btn_address_confirm;
    private TextView et_address_name;
    private TextView et_address_phone;
    private TextView et_address_detail;
    private TextView tv_address_area;
    private TextView tv_address_street;

    private LinearLayout linear_address_province;
    private LinearLayout linear_address_street;
    private AddressEntity.AddressDetail addressItem;
    private CheckBox checkbox_address;

    /**
     * -1 means no area has been picked yet (or the picked one is "其他区"). The street picker refuses
     * to open until an area is picked.
     */
    private int addressId = -1;
    /**
     * Id of the picked area, taken from the item_id extra or from the edited entry; it is passed
     * to the street picker as the area extra and stays -1 if no id came back.
     */
    private int countryId = -1;
    private String country;
    private String province;
    private String city;
    private String town;
    /**
     * In add mode this holds the raw realname from the area picker, such as "P,C,D"; it stays null
     * until an area result arrives, and that null blocks the street picker.
     */
    private String location;

    /**
     * 0 adds, 1 edits, and -1 when the extra is absent; with -1 the title keeps its layout text
     * and submit sends nothing after its checks pass.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        initUI();
    }

    private void initUI() {
        type = getIntent().getIntExtra("address_type", -1);
        et_address_name = (TextView) findViewById(R.id.et_address_name);
        // The name field and the detail field get different filters; setFilters replaces whatever
        // filter array the layout gave each view.
        InputFilter[] stringfilters = {new EditStringInputFilter()};
        et_address_name.setFilters(stringfilters);
        et_address_phone = (TextView) findViewById(R.id.et_address_phone);
        et_address_detail = (TextView) findViewById(R.id.et_address_detail);
        InputFilter[] emojifilters = {new EditEmojiInputFilter()};
        et_address_detail.setFilters(emojifilters);
        linear_address_province = (LinearLayout) findViewById(R.id.linear_address_province);
        linear_address_province.setOnClickListener(this);
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        linear_address_street = (LinearLayout) findViewById(R.id.linear_address_street);
        linear_address_street.setOnClickListener(this);
        tv_address_street = (TextView) findViewById(R.id.tv_address_street);
        btn_address_confirm = (Button) findViewById(R.id.btn_address_confirm);
        btn_address_confirm.setOnClickListener(this);
        checkbox_address = (CheckBox) findViewById(R.id.checkbox_address);

        if (type == 1) {
            ((TextView) findViewById(R.id.title_name)).setText("修改收货地址");
            // Edit mode reads the item extra without a null check. Its fields seed both the
            // visible texts and the fields that edit later sends, so saving without touching the
            // pickers resends the stored area and street.
            addressItem = (AddressEntity.AddressDetail) getIntent().getSerializableExtra("item");
            et_address_name.setText(addressItem.name);
            et_address_phone.setText(addressItem.mobile);
            et_address_detail.setText(addressItem.address);
            tv_address_street.setText(addressItem.town);

            countryId = addressItem.countryId;
            province = addressItem.province;
            city = addressItem.city;
            country = addressItem.country;
            town = addressItem.town;
            // Here location is plain concatenation with no separators, for example "A" + "B" + "C"
            // gives "ABC". After this it is only tested for emptiness and for 其他区.
            location = addressItem.province + addressItem.city + addressItem.country;

            // Any commas inside the stored parts are shown as spaces.
            tv_address_area.setText(location.replace(",", " "));
            // The default checkbox is hidden when editing, because edit resends the entry's own
            // isDefault and ignores the checkbox state.
            checkbox_address.setVisibility(View.GONE);
        } else if (type == 0) {
            ((TextView) findViewById(R.id.title_name)).setText("添加收货地址");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //城市/地区
        if (data != null) {
            // Results are handled whenever data is non-null, whatever resultCode says.
            switch (requestCode) {
                case 3:     //省市
                    tv_address_area.setText(data.getStringExtra("name"));
                    //省市变化的时候，需要将街道置为未选择
                    town = "";
                    tv_address_street.setText("");

                    // A result without item_id leaves countryId at -1, which is then passed on as
                    // the street picker's area.
                    countryId = data.getIntExtra("item_id", -1);
                    location = data.getStringExtra("realname");
                    String address = data.getStringExtra("realname");
                    if (!TextUtils.isEmpty(address)) {
                        // "P,C,D" gives province P, city C and country D. For "P,C" there is no
                        // split[2], so the catch shows only "P C" and clears country. String.split
                        // drops trailing empty strings, so "P,C," also lands in the catch; the
                        // else branch is reached only with an empty middle part such as "P,C,,X".
                        String[] split = address.split(",");
                        province = split[0];
                        city = split[1];
                        try {
                            if (!TextUtils.isEmpty(split[2])) {
                                country = split[2];
                            } else {
                                country = "";
                            }
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("split数组越界");
                            tv_address_area.setText(split[0] + " " + split[1]);
                            country = "";
                        }
                    }
                    break;
                case 4:     //街道
                    // Spaces are stripped from the street name before it is stored and shown.
                    town = data.getStringExtra("name").replace(" ", "");
                    tv_address_street.setText(town);
                    break;
                default:
                    break;
            }
            Log.e(data.getStringExtra("name"));
            Log.e(data.getStringExtra("realname"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_address_province:      //省市区
                // The area picker returns with request code 3; its reply also resets the street.
                Intent intent = new Intent(this, GeneralListActivity.class);
                intent.putExtra("title", StringUtils.getString(this, R.string.province));
                startActivityForResult(intent, 3);
                break;
            case R.id.linear_address_street:        //街道
                // Only null blocks the street picker here. An empty location passes this check,
                // and submit rejects it later.
                if (location == null) {
                    Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    break;
                }
                // For an area whose name contains "其他区" no street list is opened. The label shows
                // the placeholder text instead, which is sent as an empty street.
                if (location.contains("其他区")) {
                    tv_address_street.setText("暂不选择");
                    town = "暂不选择";
                    break;
                }
                Intent intent_street = new Intent(this, GeneralListActivity.class);
                intent_street.putExtra("title", StringUtils.getString(this, R.string.street));
                // The street picker is told which area to list through countryId.
                intent_street.putExtra("area", countryId);
                startActivityForResult(intent_street, 4);
                break;
            case R.id.btn_address_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 验证
     */
    public void submit() {

        // Trimmed texts are validated, so input made only of spaces counts as empty.
        String name = et_address_name.getText().toString().trim();
        String mobile = et_address_phone.getText().toString().trim();
        String address = et_address_detail.getText().toString().trim();
        // The checkbox maps to 1 or 0, and only add sends it.
        int isDefault;
        if (checkbox_address.isChecked()) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
        // Only the first failing check shows a toast, in this order: empty name, name under 2
        // characters, empty mobile, mobile rejected by StringUtils.isPhone, no area, no detail
        // address, no street. The placeholder 暂不选择 passes the street check.
        if (StringUtils.isEmpty(name)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_name));
        } else if (name.length() < 2) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_name));
        } else if (StringUtils.isEmpty(mobile)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_phone));
        } else if (!StringUtils.isPhone(mobile)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
        } else if (StringUtils.isEmpty(location)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.hint_address_area));
        } else if (StringUtils.isEmpty(address)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.hint_address_true));
        } else if (StringUtils.isEmpty(town)) {
            ToastUtil.toastShow(this, "请选择街道");
        } else if (type == 1) {
            //修改
            edit(addressItem.addressId, name, mobile, location, address, addressItem.isDefault);
        } else if (type == 0) {
            //添加
            add(name, mobile, location, address, isDefault);
        }
    }

    /**
     * 添加地址
     *
     * @param name     收货人
     * @param mobile   收货电话
     * @param location 区域
     * @param address  详细地址
     * @param isDefult 是否默认
     */
    private void add(String name, String mobile, String location, String address, int isDefult) {
        // The location parameter itself is not sent; the province, city and country fields are,
        // and the 暂不选择 placeholder goes out as an empty town. On success, result -1 (RESULT_OK)
        // with a non-null intent makes the list screen reload.
        MyApi.getInstance().addAddress(this, name, mobile, province, city, country, "暂不选择".equals(town) ? "" : town, address, isDefult,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        Intent data = new Intent();
                        setResult(-1, data);
                        finish();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(AddressEditActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        // Failures show the server's message; network errors show the generic
                        // net_error string.
                        ToastUtil.toastShow(AddressEditActivity.this, msg);
                    }
                });
    }

    /**
     * 编辑地址
     *
     * @param addressId 地址Id
     * @param name      收货人
     * @param mobile    收货电话
     * @param location  区域
     * @param address   详细地址
     * @param isDefult  是否默认
     */
    private void edit(String addressId, String name, String mobile, String location, String address, int isDefult) {
        // Same request as add, but keyed by the stored entry's addressId and with its original
        // isDefault.
        MyApi.getInstance().editAddress(this, addressId, name, mobile, province, city, country, "暂不选择".equals(town) ? "" : town, address, isDefult,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        Intent data = new Intent();
                        setResult(-1, data);
                        finish();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(AddressEditActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(AddressEditActivity.this, msg);
                    }
                });
    }


}
