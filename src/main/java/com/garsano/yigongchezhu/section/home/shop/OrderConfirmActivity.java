/*
 * Shows a confirmation screen for cart lines passed in the launching Intent, lets the user choose
 * a delivery address, a coupon and a red-packet amount, and submits the order. onCreate clamps
 * each quantity to stock and joins goods ids, quantities and cart ids into comma-separated
 * strings. It then builds the views and the red-packet watcher in initview and fetches the default
 * address and red-packet balance in getdata. The watcher, onActivityResult and commitorder share
 * totalmoney, money, couponMoney and redPacket, and each recomputes the payable amount as
 * totalmoney minus money minus couponMoney. A successful submit opens OrderPayActivity with the
 * order number and the reduced total, then finishes this screen.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.SharedPreferencesUtil;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.caifu.CouPonActivity;
import com.garsano.yigongchezhu.section.home.entity.OrderCommitentity;
import com.garsano.yigongchezhu.section.home.entity.ShoppingCartListEntity;
import com.garsano.yigongchezhu.section.my.AddressListActivity;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyMomey;
import com.garsano.yigongchezhu.section.my.creditmoney.ApplyReviewActivity;
import com.garsano.yigongchezhu.section.my.entity.AddressEntity;
import com.garsano.yigongchezhu.section.my.entity.MyAddressInfoEntity;

import java.util.ArrayList;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private CommonAdapter<ShoppingCartListEntity.CartDetail> adapter;
    /**
     * Cart lines from the "item_list" extra; onCreate and the adapter may lower goodNum in place,
     * so the list itself carries the clamped quantities.
     */
    private ArrayList<ShoppingCartListEntity.CartDetail> mList;

    TextView tv_shopallmoney,tv_name,tv_phone,tv_address,tv_noaddress,tv_repairconuple,tv_real_money;
    EditText et_redpacket;
    /**
     * Set only by a coupon-picker result (request code 2); stays null until then and is passed to
     * commitorder as it is.
     */
    String couponId;
    RelativeLayout rl_address;
    TextViewContent et_liuyan;
    /**
     * ids, number and carIds are parallel comma-separated lists with one entry per cart line in
     * list order, e.g. goodIds 5 and 8 with quantities 2 and 1 give "5,8" and "2,1".
     */
    String ids = "";
    String number = "";
    String carIds = "";
    /**
     * A null areaName means no address is chosen, and commitorder refuses to submit while it is
     * null.
     */
    String areaName,addressId,leaveWord;
    /**
     * totalmoney is the pre-discount total from the Intent, money the entered red-packet amount,
     * redPacket the balance loaded by getdata (0 until it succeeds), and couponMoney the chosen
     * coupon's value.
     */
    double totalmoney,money=0.00, redPacket , couponMoney=0.00;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // The extra must be present; a null list fails at the loop below.
        mList = (ArrayList<ShoppingCartListEntity.CartDetail>) getIntent().getSerializableExtra("item_list");
        totalmoney = getIntent().getDoubleExtra("item_allmoney", 0);
        for (int i = 0 ; i <mList.size();i++){
            // Quantity is capped at allStore so the submitted number list never asks for more than
            // the stock reports.
            if(mList.get(i).goodNum>mList.get(i).goodInfo.allStore){
                mList.get(i).goodNum=mList.get(i).goodInfo.allStore;
            }
            // Each id is appended with a trailing comma, which the substring calls after the loop
            // strip.
            ids=ids+mList.get(i).goodId+",";
            number=number+mList.get(i).goodNum+",";
            carIds=carIds+mList.get(i).shoppingCartId+",";
        }
        // Dropping the last character removes the trailing comma; with an empty list length-1 is
        // -1 and substring throws, so at least one cart line is required.
        carIds=carIds.substring(0,carIds.length()-1);
        number=number.substring(0,number.length()-1);
        ids=ids.substring(0,ids.length()-1);
        // initview must run before getdata, because the network callback writes into the views it
        // looks up.
        initview();
        getdata();
    }

    public void initview(){
        ((TextView)findViewById(R.id.title_name)).setText("确认订单");
        tv_shopallmoney = (TextView) findViewById(R.id.tv_shopallmoney);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_repairconuple = (TextView) findViewById(R.id.tv_repairconuple);
        tv_real_money = (TextView) findViewById(R.id.tv_real_money);
        et_liuyan = (TextViewContent) findViewById(R.id.et_liuyan);
        tv_noaddress= (TextView) findViewById(R.id.tv_noaddress);
        tv_noaddress.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        RelativeLayout rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rl_coupon.setOnClickListener(this);

        et_redpacket = (EditText) findViewById(R.id.et_redpacket);
        TextView tv_good_detail_action = (TextView) findViewById(R.id.tv_good_detail_action);
        tv_good_detail_action.setOnClickListener(this);
        NoScrollListView lv_order_comfirm = (NoScrollListView) findViewById(R.id.lv_order_comfirm);
        adapter = new CommonAdapter<ShoppingCartListEntity.CartDetail>(this, mList, R.layout.list_item_repair_list2) {
            @Override
            public void convert(ViewHolder helper, ShoppingCartListEntity.CartDetail item, int position) {
                helper.setText(R.id.tv_item_name, item.goodInfo.goodName);
                helper.setVisible(R.id.cb_fitting,View.GONE);
                helper.setVisible(R.id.tv_item_price,View.GONE);
                // The shown quantity is clamped to the good's total stock. onCreate applies the
                // same clamp before joining number, so the submitted quantity matches.
                if(item.goodNum>mList.get(position).goodInfo.allStore){
                    item.goodNum=mList.get(position).goodInfo.allStore;
                }
                helper.setText(R.id.tv_item_num, "x" + item.goodNum);
                helper.setText(R.id.et_num_num, "" + item.goodNum);
                // goodPrice is a string and is parsed here, so a non-numeric price throws while
                // the row binds.
                helper.setText(R.id.tv_item_guaranteed, StringUtils.getMoneyStyle(OrderConfirmActivity.this, Double.parseDouble(item.goodInfo.goodPrice)));
                helper.setImageByUrl(R.id.iv_fitting_image, ApiConfig.IMAGE_URL + StringUtils.getImageUrl(item.goodInfo.goodMainPics));
            }
        };
        lv_order_comfirm.setAdapter(adapter);
        // Both totals start at the full amount; tv_real_money is later rewritten whenever the red
        // packet or coupon changes.
        tv_shopallmoney.setText("¥" + StringUtils.save2Money(totalmoney));
        tv_real_money.setText("¥" + StringUtils.save2Money(totalmoney));
        et_redpacket.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // An empty field counts as a zero red packet, so clearing it restores
                            // the payable amount.
                            if (et_redpacket.getText().toString().trim() == null || et_redpacket.getText().toString().trim().equals("")){
                                AppLog.redLog("sad","dd00");
                                money = 0.00;
                            }else{
                                AppLog.redLog("sad","dd");
                                // A non-numeric entry throws here and lands in the catch below,
                                // leaving money at its previous value.
                                money = Double.parseDouble(s+"");
                                if(Double.parseDouble(et_redpacket.getText().toString().trim())>0){
                                    // When the entry exceeds the balance the field is reset to the
                                    // formatted balance; setText fires this watcher again with the
                                    // new text, and that second pass recomputes the payable
                                    // amount, so this pass just returns.
                                    if(Double.parseDouble(et_redpacket.getText().toString())>redPacket){
                                        String  strMoney=StringUtils.save2(redPacket);
                                        et_redpacket.setText(strMoney);
                                        ToastUtil.toastShow(OrderConfirmActivity.this, "您的红包余额不足");
                                        return ;
                                    }
                                }
                            }
                            AppLog.redLog("totalmoney",totalmoney+"");
                            AppLog.redLog("money",money+"");
                            // If red packet plus coupon exceed the total, the field is rewritten
                            // to the most that can be used, e.g. total 50, coupon 10, typed 45
                            // gives -5, so the field becomes 40 and the re-fired watcher shows
                            // 50-40-10 = 0.
                            if((totalmoney-money-couponMoney)<0){
                                et_redpacket.setText(StringUtils.save2Money(totalmoney-couponMoney)+"" );
                                tv_real_money.setText("¥" + "0.0");
                            }else{
                                tv_real_money.setText("¥" + StringUtils.save2Money(totalmoney - money - couponMoney));
                            }
                        }catch (Exception e){
                            if(et_redpacket.getText().toString()!=null&&!et_redpacket.getText().toString().equals(""))
                                ToastUtil.toastShow(OrderConfirmActivity.this, "请输入正确的金额格式");
                        }
                    }
                }

        );

    }




    /**
     * Loads the default address together with the red-packet balance and approval status; failure
     * and network-error callbacks do nothing, so redPacket stays 0 and the address area keeps its
     * layout state.
     */
    public void getdata(){
        HomeApi.getInstance().getaddress(OrderConfirmActivity.this,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                final MyAddressInfoEntity entity = (MyAddressInfoEntity) object;
                redPacket = entity.content.redPacket;
                String approvalStatus = entity.content.approvalStatus;
                // The approval status is stored under "is_approvalStatus" for later reads.
                SharedPreferencesUtil.saveString("is_approvalStatus",approvalStatus);
                // With no default address areaName stays null, which blocks commitorder until the
                // user picks one.
                if (entity.content.defaultAddress == null) {
                    tv_noaddress.setVisibility(View.VISIBLE);
                    rl_address.setVisibility(View.GONE);
                } else {
                    tv_noaddress.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    String province = entity.content.defaultAddress.province;
                    if (province != null && province.substring(province.length() - 1, province.length()).equals("省")) {
                        province = entity.content.defaultAddress.province.substring(0, entity.content.defaultAddress.province.length() - 1);
                    }
                    tv_name.setText("收货人：" + entity.content.defaultAddress.name);
                    // Town is optional and joined into the address text only when present.
                    if (entity.content.defaultAddress.town != null) {
                        areaName = entity.content.defaultAddress.province + entity.content.defaultAddress.city
                                + entity.content.defaultAddress.country + entity.content.defaultAddress.town + entity.content.defaultAddress.address;
                    } else {
                        areaName = entity.content.defaultAddress.province + entity.content.defaultAddress.city
                                + entity.content.defaultAddress.country + entity.content.defaultAddress.address;
                    }

                    tv_address.setText(areaName);
                    tv_phone.setText(entity.content.defaultAddress.mobile);
                    addressId = entity.content.defaultAddress.addressId;
                    // The balance appears as the field's hint, and only when a default address
                    // exists.
                    et_redpacket.setHint(StringUtils.save2Money(entity.content.redPacket)+"" + "元");
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Request code 2 is for the coupon picker and 3 for the address picker; both address views
        // open the same picker with the current addressId.
        switch (v.getId()){
            case R.id.rl_coupon:
                Intent intent = new Intent(OrderConfirmActivity.this, CouPonActivity.class);
                intent.putExtra("couponstate",1);
                intent.putExtra("couponmoney",totalmoney);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_address:
                Intent intent1 = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                intent1.putExtra("address_type", 3);
                intent1.putExtra("address_id",addressId);
                startActivityForResult(intent1, 3);
                break;
            case R.id.tv_noaddress:
                Intent intent2 = new Intent(OrderConfirmActivity.this, AddressListActivity.class);
                intent2.putExtra("address_type", 3);
                intent2.putExtra("address_id",addressId);
                startActivityForResult(intent2, 3);
                break;
            case R.id.tv_good_detail_action:
                commitorder();
                break;
        }
    }
    /**
     * Checks in order: an address is set, the red-packet amount parses and fits the balance, then
     * the approval status, and only then sends the order.
     */
    public void commitorder(){
if(areaName==null){
    ToastUtil.showLong(OrderConfirmActivity.this,"请先设置地址");
}else {
    try {
        // An empty field throws here before assignment, so money keeps the value last set by the
        // watcher, which is 0 after the field was cleared.
        money = Double.parseDouble(et_redpacket.getText().toString());
        if(Double.parseDouble(et_redpacket.getText().toString())>0){
            if(Double.parseDouble(et_redpacket.getText().toString())>redPacket){
                String  strMoney=StringUtils.save2(redPacket);
                et_redpacket.setText(strMoney);
                ToastUtil.toastShow(OrderConfirmActivity.this, "您的红包余额不足");
            return;
            }
            // The approval check runs only when a positive red packet is used: an empty status
            // opens ApplyMomey, any status other than "1" opens ApplyReviewActivity, and only "1"
            // goes on to submit.
            if(AccountConfig.getApprovalStatus().equals("")){
                Intent intent = new Intent(this, ApplyMomey.class);
                intent.putExtra("intenttype",2);
                startActivity(intent);
                return;
            }else if(!AccountConfig.getApprovalStatus().equals("1")){
                Intent intent = new Intent(OrderConfirmActivity.this, ApplyReviewActivity.class);
                intent.putExtra("intentType",2);
                startActivity(intent);
            return;
            }
        }
    } catch (Exception e) {
        // an empty red packet field falls through and submits without it
        if(et_redpacket.getText().toString()!=null&&!et_redpacket.getText().toString().equals("")) {
            ToastUtil.toastShow(OrderConfirmActivity.this, "请输入正确的金额格式");
            return;
        }
    }
    leaveWord = et_liuyan.getText().toString();
    // couponId may still be null when no coupon was picked, and money is sent as the red-packet
    // amount.
    HomeApi.getInstance().commitorder(OrderConfirmActivity.this,
            areaName, ids, number, carIds, addressId,
            leaveWord,couponId,money,
            new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    // totalmoney becomes the amount left to pay, e.g. 100 total, 20 red packet and
                    // 10 coupon leave 70, which is handed to the pay screen.
                    totalmoney = totalmoney-money-couponMoney;
                    ToastUtil.toastShow(OrderConfirmActivity.this, "提交订单成功");
                    OrderCommitentity entity = (OrderCommitentity) object;
                    // The response content is the order number; this local shadows the number
                    // field.
                    String number = entity.content;
                    Intent intent = new Intent(OrderConfirmActivity.this, OrderPayActivity.class);
                    intent.putExtra("orderNo", number);
                    intent.putExtra("ordermoney", totalmoney);
                    intent.putExtra("iscommitintent", true);
                    startActivity(intent);
                    // The static goods-id list in Constant is emptied once the order is placed.
                    Constant.mGoodIdList.clear();
                        OrderConfirmActivity.this.finish();
                }

                // On failure the screen stays open with no message, and all entered values are
                // kept.
                @Override
                public void onFailure(int code, String msg, Object object) {

                }

                @Override
                public void onNetworkError() {

                }
            }
    );
}


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are used only when the picker finished with RESULT_OK and returned data.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 0:
                        AddressEntity.AddressDetail ad = (AddressEntity.AddressDetail) data.getSerializableExtra("item");
                        if (ad != null) {
                            // A country that is empty or the literal text "null" is blanked so it
                            // adds nothing to the address.
                            if (TextUtils.isEmpty(ad.country) || "null".equals(ad.country)) {
                                ad.country = "";
                            }

                            tv_noaddress.setVisibility(View.GONE);
                            rl_address.setVisibility(View.VISIBLE);

                            // drop the trailing "省" from the province name
                            String province = ad.province;
                            if (province != null
                                    && province.substring(province.length() - 1, province.length()).equals("省")) {
                                province = ad.province.substring(0, ad.province.length() - 1);
                            }

                            areaName = province + ad.city + ad.country + ad.town + ad.address;
                            tv_name.setText("收货人：" + ad.name);
                            tv_address.setText(areaName);
                            tv_phone.setText(ad.mobile);
                            addressId = ad.addressId;
                        } else {
                            addressId="";
                            tv_noaddress.setVisibility(View.VISIBLE);
                            rl_address.setVisibility(View.GONE);
                        }
                        break;
                    // Coupon result: stores id and value, then recomputes the payable amount with
                    // any red packet already typed.
                    case 2:
                        couponId = data.getStringExtra("couponId");
                        couponMoney = data.getDoubleExtra("couponMoney", 0.00);
                        tv_repairconuple.setText(StringUtils.save2Money(couponMoney) + "元");
                        if(et_redpacket.getText().toString().trim() != null &&!et_redpacket.getText().toString().trim().equals("")){
                            double money = Double.parseDouble(et_redpacket.getText().toString().trim());
                            tv_real_money.setText("¥" + StringUtils.save2Money(totalmoney-money-couponMoney));
                            // Rewriting the field re-fires the watcher, which repeats the balance
                            // and negative-total checks with the new couponMoney.
                            et_redpacket.setText(money+"" );
                        }else {
                            tv_real_money.setText("¥" + StringUtils.save2Money(totalmoney-couponMoney));
                        }
                        break;
                    // Address-picker result; a null item clears the selection.
                    case 3:
                        AddressEntity.AddressDetail ad1 = (AddressEntity.AddressDetail) data.getSerializableExtra("item");
                        if (ad1 != null) {
                            if (TextUtils.isEmpty(ad1.country) || "null".equals(ad1.country)) {
                                ad1.country = "";
                            }
                            tv_noaddress.setVisibility(View.GONE);
                            rl_address.setVisibility(View.VISIBLE);
                            String province = ad1.province;
                            if (province!=null&&province.substring(province.length() - 1, province.length()).equals("省")) {
                                province = ad1.province.substring(0, ad1.province.length() - 1);
                            }
                            // As in getdata, town joins the address text only when it is not null.
                            if (ad1.town != null) {
                                areaName = province + ad1.city
                                        + ad1.country + ad1.town + ad1.address;
                            }else {
                                areaName = province + ad1.city
                                        + ad1.country + ad1.address;
                            }
                            tv_name.setText("收货人：" + ad1.name);
                            tv_address.setText(areaName);
                            tv_phone.setText(ad1.mobile);
                            addressId = ad1.addressId;
                        } else {
                            addressId="";
                            // Clearing areaName makes commitorder demand a new address before
                            // submitting.
                            areaName = null;
                            tv_noaddress.setVisibility(View.VISIBLE);
                            rl_address.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the default address through MyApi and fills the same address views and fields that
     * the pickers and getdata write.
     */
    private void setDefault() {
        MyApi.getInstance().getDefautAddress(OrderConfirmActivity.this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (((AddressEntity) object).getContent() != null) {
                    tv_noaddress.setVisibility(View.GONE);
                    rl_address.setVisibility(View.VISIBLE);
                    AddressEntity.Content entity = ((AddressEntity) object).getContent();
                    String province = entity.province;
                    // The trailing "省" is dropped from the province before it joins the address
                    // text.
                    if (province!=null&&province.substring(province.length() - 1, province.length()).equals("省")) {
                        province = entity.province.substring(0, entity.province.length() - 1);
                    }
                    areaName = province + entity.city + entity.country + entity.town + entity.address;
                    tv_name.setText("收货人：" + entity.name);
                    tv_address.setText(areaName);
                    tv_phone.setText(entity.mobile);
                    addressId = entity.addressId;
                }else {
                    Log.e("dsad","sdds");
                }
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
