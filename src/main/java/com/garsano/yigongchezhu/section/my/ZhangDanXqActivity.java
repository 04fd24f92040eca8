/*
 * Shows the detail screen for one account-bill entry. The kind of entry comes from the integer
 * "type" extra. onCreate inflates the layout, then initView reads the intent extras into fields,
 * binds the views and branches on type. Some types fill the header label and signed amount
 * straight from the intent's money. Others start a request through MyApi or HomeApi, keyed by
 * onlyId or orderNo, and fill the views inside the onSuccess callback. The callbacks write to the
 * view fields bound in initView, so the views must be bound before any request starts. A type
 * matching no branch leaves everything except the title and creation time as the layout defines
 * it.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OtherPayEntity;
import com.garsano.yigongchezhu.section.home.entity.RetutnMoneyEntity;
import com.garsano.yigongchezhu.section.my.entity.ReflectEntity;
import com.garsano.yigongchezhu.section.my.entity.ReturnTreaureDetailEntity;

public class ZhangDanXqActivity extends BaseActivity {


    /**
     * Signed amount line. The sign is "+" for income types (2, 3, 4, 8, 11) and "-" for spending
     * types.
     */
    private TextView tv_fenxiaoshouru;

    private TextView tv_date;
    /**
     * Label above the amount, chosen per type in initView or in a callback.
     */
    private TextView tv_fenxiaoshouru01;

    /**
     * Order or repair number line, shown by the types that make rl_repair visible (4, 6, 7, 8, 10,
     * 11, 12).
     */
    TextView tv_repaircode;

    /**
     * Made visible only by the type 8 callback.
     */
    TextView tv_sharename;
    private TextView tv_otherpayname;
    private TextView tv_bankname;

    /**
     * Fee breakdown rows, filled only for types 7 and 12, which also show rl_price.
     */
    private TextView tv_repaircprice;
    TextView tv_couponPrice;
    private TextView tv_partsprice;

    LinearLayout rl_repair;
    LinearLayout rl_price;

    /**
     * Intent extras. Numbers default to 0 and orderNo to null when the extra is absent.
     */
    private double money;
    private int onlyId;
    private int type;
    private String orderNo;

    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or every lookup returns null.
        setContentView(R.layout.activity_zhangdanxq);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        intent.getStringExtra("zhangdanxiangqing");

        // Default 0 matches no branch below.
        type = intent.getIntExtra("type", 0);

        onlyId = intent.getIntExtra("onlyId", 0);
        time = intent.getLongExtra("time", 0);
        money = intent.getDoubleExtra("money", 0);

        orderNo = intent.getStringExtra("orderNo");
        tv_fenxiaoshouru01 = (TextView) findViewById(R.id.tv_fenxiaoshouru01);
        tv_fenxiaoshouru = (TextView) findViewById(R.id.tv_fenxiaoshouru);
        tv_otherpayname = (TextView) findViewById(R.id.tv_otherpayname);
        tv_repaircprice = (TextView) findViewById(R.id.tv_repaircprice);
        tv_couponPrice = (TextView) findViewById(R.id.tv_couponPrice);
        tv_partsprice = (TextView) findViewById(R.id.tv_partsprice);
        tv_sharename = (TextView) findViewById(R.id.tv_sharename);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        TextView view = (TextView) findViewById(R.id.tv_layyuanbianhao01);

        tv_repaircode = (TextView) findViewById(R.id.tv_repaircode01);
        tv_date = (TextView) findViewById(R.id.tv_chuangjiandata01);
        rl_repair = (LinearLayout) findViewById(R.id.rl_repair);
        rl_price = (LinearLayout) findViewById(R.id.rl_price);

        RelativeLayout rl_otherpay = (RelativeLayout) findViewById(R.id.rl_otherpay);


        ListView lv_mingxi = (ListView) findViewById(R.id.lv_mingxi);

        tv_bankname = (TextView) findViewById(R.id.tv_bankname);

        title_name.setText("账单详情");

        // This list always shows exactly one row with fixed text (see Myadapter).
        Myadapter adapter = new Myadapter();
        lv_mingxi.setAdapter(adapter);

        // Uses the intent's time. The type 4 callback later overwrites this with the server's
        // time.
        tv_date.setText("创建时间： " + DateFormatUtils.formatWithYMDHms(time));

        if (type == 1) {
            tv_fenxiaoshouru01.setText("提现");
            tv_bankname.setVisibility(View.VISIBLE);
            // For type 1 the amount is written only by the callback, so it stays at the layout's
            // default if the request fails.
            getDrawCashDetail();
        } else if (type == 2) {
            tv_fenxiaoshouru01.setText("充值成功(元)");
            String backmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("+" + backmoney);
        } else if (type == 3) {
            tv_fenxiaoshouru01.setText("维修收入(元)");
            String strmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("+" + strmoney);
        } else if (type == 4) {
            // Type 4 sets its label, amount, date and number entirely from the server response.
            returnmoney();

        } else if (type == 5) {
            tv_fenxiaoshouru01.setText("代付成功(元)");
            String strmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("-" + strmoney);
            rl_otherpay.setVisibility(View.VISIBLE);
            getoherpayData();

        } else if (type == 6) {
            tv_fenxiaoshouru01.setText("打赏支出(元)");
            String strmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("-" + strmoney);
            rl_repair.setVisibility(View.VISIBLE);
            tv_repaircode.setText("维修单号: " + orderNo);

        } else if (type == 7) {
            // Type 7 takes the amount from the response, not from the intent's money.
            getRepairDteali();

        } else if (type == 8) {
            tv_fenxiaoshouru01.setText("推广返利(元)");


            // The label is set now and again on success, so it appears even if the request fails.
            getLejifanfan();

        } else if (type == 10) {
            tv_fenxiaoshouru01.setText("商城购买(元)");
            String strmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("-" + strmoney);
            rl_repair.setVisibility(View.VISIBLE);
            tv_repaircode.setText("订单单号: " + orderNo);

        } else if (type == 11) {
            tv_fenxiaoshouru01.setText("商城退款(元)");
            String strmoney = StringUtils.save2(money);
            tv_fenxiaoshouru.setText("+" + strmoney);
            rl_repair.setVisibility(View.VISIBLE);
            tv_repaircode.setText("订单单号: " + orderNo);
        } else if (type == 12) {  //新增配件
            // Unlike the other requests, this one is keyed by orderNo, not onlyId.
            partInfo();
        }
    }

    /**
     * Fetches the referral detail for onlyId. Network errors and failures are ignored, so only the
     * label set earlier remains. The amount shown comes from the intent's money, not from the
     * response. The shared person is named by name when it is non-null and non-empty, otherwise by
     * mobile. For example, a name of "" with a mobile number shows the mobile number.
     */
    private void getLejifanfan() {
        MyApi.getInstance().returntrrasuredetail(this, onlyId, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ReturnTreaureDetailEntity entity = (ReturnTreaureDetailEntity) object;

                String name = entity.content.name;
                String mobile = entity.content.mobile;
                tv_fenxiaoshouru01.setText("推广返利(元)");
                tv_sharename.setVisibility(View.VISIBLE);
                if (name != null && !name.equals("")) {
                    tv_sharename.setText("被分享人：" + name);
                } else {
                    tv_sharename.setText("被分享人：" + mobile);
                }
                String strmoney = StringUtils.save2(money);
                tv_fenxiaoshouru.setText("+" + strmoney);
                rl_repair.setVisibility(View.VISIBLE);
                tv_repaircode.setText("维修单号: " + orderNo);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    /**
     * Fetches the repair detail for onlyId. Every amount shown comes from the response. Network
     * errors and failures are silently ignored.
     */
    private void getRepairDteali() {
        MyApi.getInstance().getRepairDetail(this, onlyId, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ReturnTreaureDetailEntity entity = (ReturnTreaureDetailEntity) object;

                rl_price.setVisibility(View.VISIBLE);
                tv_fenxiaoshouru01.setText("维修支出");
                // The amount line carries a "元" suffix, unlike the other types.
                String strmoney = StringUtils.save2(entity.content.money) + "元";
                tv_fenxiaoshouru.setText("-" + strmoney);
                rl_repair.setVisibility(View.VISIBLE);
                tv_repaircode.setText("维修单号: " + entity.content.number);

                // Repair fee is shown as repairPrice plus otherPrice, e.g. 80.0 + 20.0 gives
                // "100.00". The parts fee is read from weixiuPrice.
                String repairsPrice = StringUtils.save2(entity.content.repairPrice + entity.content.otherPrice);
                StringUtils.save2(entity.content.otherPrice);
                String partPrice = StringUtils.save2(entity.content.weixiuPrice);
                String couponPrice = StringUtils.save2(entity.content.couponPrice);

                tv_repaircprice.setText("维修费用: " + repairsPrice + "元");

                tv_partsprice.setText("配件费用: " + partPrice + "元");
                tv_couponPrice.setText("优惠费用: " + couponPrice + "元");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    /**
     * 获取提现详情
     */
    private void getDrawCashDetail() {
        // Fetches the withdrawal record for onlyId. It shows the bank name with the last four
        // characters of the card number, e.g. "6222001234" gives "(尾号1234)". A null card number
        // leaves cartNum null, which string concatenation prints as "null".
        MyApi.getInstance().getDrawcatchDetail(this, onlyId, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ReflectEntity data = (ReflectEntity) object;
                String bankName = data.content.bankName;
                double money = data.content.money;
                long time = data.content.time;
                String cartNumber = data.content.cartNumber;

                String cartNum = null;
                if (cartNumber != null) {
                    cartNum = cartNumber.substring(cartNumber.length() - 4);
                }
                tv_bankname.setText("提现至 " + bankName + "(尾号" + cartNum + ")");
                // The local money declared above shadows the field, so the qualified name reads
                // the intent value. It is concatenated unformatted, e.g. 50.0 shows as "-50.0".
                tv_fenxiaoshouru.setText("-" + ZhangDanXqActivity.this.money);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    //获取代付申请人信息
    private void getoherpayData() {

        // Fetches the name and mobile of whoever asked for the payment on their behalf. The mobile
        // is passed through StringUtils.savePhone before display. Errors are ignored.
        HomeApi.getInstance().getOtherPay(this, onlyId, new BaseApi.RequestCallBack() {

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                OtherPayEntity otherdata = (OtherPayEntity) object;
                tv_otherpayname.setText("代付申请人 ：" + otherdata.content.payName + "(" + StringUtils.savePhone(otherdata.content.payMobile) + ")");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    /**
     * 账单管理 - 获取退款数据
     */
    public void returnmoney() {
        // Unlike the earlier requests, this one toasts on errors: a network error shows the
        // net_error string, and a failure shows the server's message.
        HomeApi.getInstance().getReturnMoney(this, onlyId, new BaseApi.RequestCallBack() {

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ZhangDanXqActivity.this, R.string.net_error);
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                RetutnMoneyEntity entity = (RetutnMoneyEntity) object;

                tv_fenxiaoshouru01.setText("退款成功(元)");
                String strmoney = StringUtils.save2(entity.content.money);
                tv_fenxiaoshouru.setText("+" + strmoney);
                rl_repair.setVisibility(View.VISIBLE);
                // Replaces the creation time set from the intent with the server's time.
                tv_date.setText("创建时间： " + DateFormatUtils.formatWithYMDHms(entity.content.time));
                tv_repaircode.setText("维修单号: " + entity.content.number);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ZhangDanXqActivity.this, msg);
            }
        });
    }

    //新增配件
    public void partInfo() {
        // Reads the response as RetutnMoneyEntity, the same type the refund request uses. Errors
        // are toasted as in returnmoney.
        HomeApi.getInstance().partInfo(this, orderNo, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ZhangDanXqActivity.this, R.string.net_error);
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                RetutnMoneyEntity entity = (RetutnMoneyEntity) object;

                RetutnMoneyEntity.Content content = entity.content;
                tv_fenxiaoshouru01.setText("新增配件(元)");
                // The headline total comes from totalAmount, while the parts row below uses
                // repairsPrice.
                tv_fenxiaoshouru.setText("-" + StringUtils.save2(content.totalAmount));
                rl_repair.setVisibility(View.VISIBLE);
                rl_price.setVisibility(View.VISIBLE);
                // Hides the repair fee row inside the visible price block, since this type has
                // only parts and coupon amounts.
                tv_repaircprice.setVisibility(View.GONE);
                tv_repaircode.setText("维修单号: " + content.repairsCode);
                tv_partsprice.setText("配件费用: " + StringUtils.save2(content.repairsPrice) + "元");
                tv_couponPrice.setText("优惠费用: " + StringUtils.save2(content.couponPrice) + "元");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ZhangDanXqActivity.this, msg);
            }
        });

    }


    /**
     * Adapter for lv_mingxi that reports a single row whose item, id and text are constants.
     */
    class Myadapter extends BaseAdapter {


        @Override
        public int getCount() {
            return 1;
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
            // A new row view is inflated on every call and convertView is not reused. With a count
            // of 1 this happens only once per layout pass.
            convertView = getLayoutInflater().inflate(R.layout.item_textview, null);
            TextView tv = (TextView) convertView.findViewById(R.id.item_tv);

            tv.setText("45413544515");
            return convertView;
        }
    }
}
