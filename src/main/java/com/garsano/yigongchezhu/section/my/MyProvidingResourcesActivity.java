/*
 * Shows the user's own published resources in a pull-to-refresh list split into four tabs:
 * vehicles, used cars, drivers and projects. From each row the user can open the entry's detail
 * screen, edit it, delete it or pause/resume it. The shared type field drives everything: tab
 * selection sets it, and getData, the row binder, item clicks, edit, delete and stopwork read it
 * at the moment they run. Each load asks MyApi for the rows of the current type, appends them to
 * mList, switches between the list, the no-data view and the retry view, then refreshes the
 * adapter. Delete and pause/resume first ask for confirmation in a MyDialog, and a successful
 * request reloads page 1.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.car.CarDetailActivity;
import com.garsano.yigongchezhu.section.home.car.SecondCarDetailActivity;
import com.garsano.yigongchezhu.section.home.driver.DriverDetailActivity;
import com.garsano.yigongchezhu.section.home.engineer.EngineerDetialActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.ErShouCheActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.GongChengActivtiy;
import com.garsano.yigongchezhu.section.home.tigongziyuan.ShangChuanZiYuan;
import com.garsano.yigongchezhu.section.home.tigongziyuan.WoShiSiJiActivity;
import com.garsano.yigongchezhu.section.home.tigongziyuan.YouCheZiYuanActivity;
import com.garsano.yigongchezhu.section.my.entity.MyResourceEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我的-我的发布
 */
public class MyProvidingResourcesActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Tabs are added in the order of tabLayoutTitle, and a tab's position is not its type value;
     * onTabSelected translates one to the other.
     */
    private TabLayout mTabLayout;

    /**
     * The click handler reads mList.get(position - 1), so positions from this list are one past
     * their mList index.
     */
    private PullToRefreshListView lv_myresource;
    /**
     * Adapter over mList; its convert picks the row layout from the activity's current type, not
     * from anything stored in the row.
     */
    private CommonAdapter<MyResourceEntity.ResourceDetail> myAdapter;

    /**
     * Sent unchanged to the list, delete and pause requests; only onTabSelected assigns it.
     */
    private int type = 0; // 查询类型 0车辆 1 司机 2 工程（默认车辆） 3 二手车
    private RelativeLayout rl_nodata;//没有发布的信息
    // 加载失败
    private RelativeLayout rl_loding_failed;

    // 车辆 二手车 司机 工程
    private List<MyResourceEntity.ResourceDetail> mList = new ArrayList<MyResourceEntity.ResourceDetail>();

    /**
     * Page size sent with every list request.
     */
    int rows = 20;// 每页显示条数

    /**
     * Page number sent with every list request; each path that reaches getData leaves it at 1,
     * either from this initial value or from an explicit reset.
     */
    int pageNum = 1;// 当前第几页

    /**
     * Position i shows tabLayoutTitle[i], but the types differ: position 1 (used cars) is type 3,
     * position 2 is type 1 and position 3 is type 2.
     */
    String[] tabLayoutTitle = new String[]{"车辆", "二手车", "司机", "工程"};

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static MyProvidingResourcesActivity resource_instant = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprovidingresource);
        resource_instant = this;
        getIntent().getIntExtra("isintent",0);

        //初始化View
        initView();

        //加载数据
        getData();
    }

    /**
     * Views must exist before getData runs because the request callbacks touch lv_myresource,
     * rl_nodata and rl_loding_failed.
     */
    private void initView() {
        initToolbar();
        initTabLayout();
        initListView();

        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        // 加载失败
        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        // Retry reloads page 1 of whatever type is currently selected.
        btn_loding_failed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNum =1;
                getData();
            }
        });
    }

    private void initToolbar() {
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的资源");

        // The right-hand title text is made visible and routed to this activity's onClick, which
        // opens the upload screen.
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("上传资源");
        title_right_tv.setOnClickListener(this);
    }


    private void initTabLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.title);

        for (int i = 0; i < tabLayoutTitle.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(tabLayoutTitle[i]);
            mTabLayout.addTab(tab);
        }
        // Selecting a tab resets paging and refetches; reselecting the current tab or leaving a
        // tab does nothing.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                // Example: tapping the second tab (position 1) sets type 3, so the next success
                // callback reads content.usedCarList and rows bind through the used-car branch.
                switch (arg0.getPosition()) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 3;
                        break;
                    case 2:
                        type = 1;
                        break;
                    case 3:
                        type = 2;
                        break;
                    default:
                        break;
                }
                // Clearing is required because the success callback appends to mList instead of
                // replacing it; without it, rows from the previous tab would stay above the new
                // ones.
                mList.clear();
                pageNum = 1;
                getData();
            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {

            }
        });

        LinearLayout ll_tab = null;
        Class<?> tablayout = mTabLayout.getClass();
        try {
            // This reads the private tab strip of the support TabLayout by its field name, so it
            // depends on that library's name for it (slidingTabIndicator in support 28, a LinearLayout).
            Field tabStrip = tablayout.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The loop below relies on ll_tab, the strip found reflectively above, holding one child
        // view per tab.
        int tab_num = ll_tab.getChildCount();

        for (int i = 0; i < tab_num; i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 makes every tab take an equal share of the strip. With four
            // tabs and a side margin M from R.dimen.ten, the margins use 8M in total and each tab
            // gets a quarter of what is left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int marginX = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(marginX, 0, marginX, 0);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * The list is wired to this activity for refresh callbacks, and its adapter and click listener
     * share mList and type.
     */
    private void initListView() {
        lv_myresource = (PullToRefreshListView) findViewById(R.id.lv_myresource);

        lv_myresource.setOnRefreshListener(this);

        // Only pulling from the top is enabled, so a pull always arrives at onPullDownToRefresh
        // and reloads page 1.
        lv_myresource.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        myAdapter = new CommonAdapter<MyResourceEntity.ResourceDetail>(this, mList, R.layout.myresources_item) {

            @Override
            public void convert(ViewHolder helper, final MyResourceEntity.ResourceDetail item, int position) {
                // 隐藏3个rl
                helper.setVisible(R.id.rl_car, View.GONE);
                // Every container is hidden first, then the switch shows the one for the current
                // type. A row view the list reuses from an earlier bind would otherwise keep a
                // container from another type.
                helper.setVisible(R.id.rl_engineer, View.GONE);
                helper.setVisible(R.id.rl_driver, View.GONE);
                // Each branch copies its type's id into item.detailId. The delete, pause and
                // item-click handlers then work with that one field whatever the type.
                switch (type) {
                    case 0:// 车辆
                        item.detailId = item.carId;
                        helper.setVisible(R.id.rl_car, View.VISIBLE);
                        helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.carReleaseTime));
                        // The pause/resume button shows only when carStatus is neither 0 nor 1.
                        // Any other value, not just 2, counts as approved here and in the label
                        // below.
                        helper.setVisible(R.id.tv_stopcommunicate, (item.carStatus == 0 || item.carStatus == 1) ? View.GONE : View.VISIBLE);
                        if (item.carStatus == 0) {
                            helper.setText(R.id.tv_status, "审核中");
                        } else if (item.carStatus == 1){
                            helper.setText(R.id.tv_status, "审核失败");
                        }else{
                            helper.setText(R.id.tv_status, "审核成功");
                        }
                        helper.setVisible(R.id.img_havedriver, item.isHaveDriver == 0 ? View.VISIBLE : View.GONE);
                        helper.setImageByUrl(R.id.carImage, ApiConfig.getImageUrl(StringUtils.getImageUrlByZero(item.carImage)));
                        // The label follows the rest flag. With carRest 0 it shows 关闭, and tapping
                        // it sends statustype 1. Any other value shows 开启 and sends 0.
                        helper.setText(R.id.tv_stopcommunicate, item.carRest == 0 ? "关闭" : "开启");
                        helper.setText(R.id.tv_cartype, item.typeName + "-" + item.brandName + "-" + item.motorcycleName);
                        helper.setText(R.id.tv_adviserents, "参考租金:" + StringUtils.save2(item.carRent) + "元/月");
                        break;
                    case 1:// 司机
                        item.detailId = item.driverId;
                        helper.setVisible(R.id.rl_driver, View.VISIBLE);
                        // Drivers use driverTime for the upload date, where vehicles use
                        // carReleaseTime and projects use projectReleaseTime.
                        helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.driverTime));
                        helper.setImageByUrl(R.id.img_driverhead, ApiConfig.getImageUrl(item.headimg));
                        //司机状态为 0 审核中 1 审核不通过 2 审核通过
                        if (item.driverStatus == 0) {
                            helper.setText(R.id.tv_status, "审核中");
                        } else if (item.driverStatus == 1){
                            helper.setText(R.id.tv_status, "审核失败");
                        } else{
                            helper.setText(R.id.tv_status, "审核成功");
                        }
                        helper.setVisible(R.id.tv_stopcommunicate, (item.driverStatus == 0 || item.driverStatus == 1) ? View.GONE : View.VISIBLE);
                        helper.setText(R.id.tv_name, item.name);
                        // Only sex 0 shows 男; every other value shows 女.
                        helper.setText(R.id.tv_sex, (item.sex == 0) ? "男" : "女");
                        // The have-car badge needs haveCar exactly 1.
                        helper.setVisible(R.id.img_havecar, item.haveCar == 1 ? View.VISIBLE : View.GONE);
                        helper.setText(R.id.tv_stopcommunicate, item.driverRest == 0 ? "关闭" : "开启");
                        helper.setText(R.id.tv_dirverage, "驾龄 ：" + item.driverExp + "年");
                        break;
                    case 2:// 工程
                        item.detailId = item.projectId;
                        helper.setVisible(R.id.rl_engineer, View.VISIBLE);
                        helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.projectReleaseTime));
                        helper.setText(R.id.tv_needcar, item.projectCarNum + "辆");
                        helper.setText(R.id.tv_needworker, item.projectWorkerNum + "人");

                        helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.projectReleaseTime));

                        String projectStartTime = item.projectStartTime;
                        String projectEndTime = item.projectEndTime;

                        // The Chinese date markers and dashes are normalised to slashes. For
                        // example, "YYYY年M月D日" becomes "YYYY/M/D", and "YYYY-MM-DD" becomes
                        // "YYYY/MM/DD".
                        String startime = projectStartTime.replace("年", "/").replace("月", "/").replace("日", "").replace("-", "/");
                        String endTime = projectEndTime.replace("年", "/").replace("月", "/").replace("日", "").replace("-", "/");

                        // After the replacement above, the dash joining start and end is the only
                        // dash left in the period text.
                        helper.setText(R.id.tv_periodic, startime + "-" + endTime);
                        helper.setText(R.id.tv_address, item.projectLocation);
                        helper.setImageByUrl(R.id.img_icon, ApiConfig.getImageUrl(StringUtils.getImageUrlByZero(item.projectMap)));
                        if (item.projectStatus == 0) {
                            helper.setText(R.id.tv_status, "审核中");
                        } else if(item.projectStatus == 1){
                            helper.setText(R.id.tv_status, "审核失败");
                        }else{
                            helper.setText(R.id.tv_status, "审核成功");
                        }
                        //工程状态为 0 审核中 1 审核不通过 2 审核通过
                        helper.setVisible(R.id.tv_stopcommunicate, (item.projectStatus == 0 || item.projectStatus == 1) ? View.GONE : View.VISIBLE);
                        helper.setText(R.id.tv_stopcommunicate, item.projectRest == 0 ? "关闭" : "开启");
                        break;
                    case 3:// 二手车
                        // Used cars reuse the vehicle container and carId, but the price and badge
                        // fields are filled differently below.
                        item.detailId = item.carId;
                        helper.setVisible(R.id.rl_car, View.VISIBLE);
                        helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.carReleaseTime));
                        if (item.carStatus == 0) {
                            helper.setText(R.id.tv_status, "审核中");
                        } else if(item.carStatus == 1){
                            helper.setText(R.id.tv_status, "审核失败");
                        } else{
                            helper.setText(R.id.tv_status, "审核成功");
                        }
                        //二手车状态  0、审核中 1、审核失败 2、审核通过
                        helper.setVisible(R.id.tv_stopcommunicate, (item.carStatus == 0 || item.carStatus == 1) ? View.GONE : View.VISIBLE);
                        helper.setImageByUrl(R.id.carImage, ApiConfig.getImageUrl(StringUtils.getImageUrlByZero(item.carImage)));
                        helper.setVisible(R.id.img_havedriver, View.GONE);
                        // This unconditional GONE overrides the status-based visibility set just
                        // above, so used-car rows never show the pause button. The pause click
                        // handler has no type 3 branch either.
                        helper.setVisible(R.id.tv_stopcommunicate, View.GONE);
                        helper.setText(R.id.tv_cartype, item.typeName + "-" + item.brandName + "-" + item.motorcycleName);
                        // Used cars show money as a sale price where vehicles show carRent as a
                        // monthly rent.
                        helper.setText(R.id.tv_adviserents, "售价:" + StringUtils.save2(item.money) + "元");
                        break;
                }
                //编辑
                helper.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The editor is chosen by type at click time. Every branch passes isedit=1
                        // plus the bound item, and the driver, project and used-car branches also
                        // set a global flag in Constant.EXTRA before launching.
                        if (type == 0) {//车辆
                            Intent intent = new Intent(MyProvidingResourcesActivity.this, YouCheZiYuanActivity.class);
                            intent.putExtra("isedit", 1);
                            // putExtra accepts item only because ResourceDetail is Serializable or
                            // Parcelable, so the editor receives its own copy of the row.
                            intent.putExtra("item", item);
                            startActivity(intent);
                        } else if (type == 1) {//司机
                            Intent intent = new Intent(MyProvidingResourcesActivity.this, WoShiSiJiActivity.class);
                            intent.putExtra("isdriveredit", 1);
                            Constant.EXTRA.ISDRIVERINTENT = true;
                            intent.putExtra("isedit", 1);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        } else if (type == 2) {//工程
                            Intent intent = new Intent(MyProvidingResourcesActivity.this, GongChengActivtiy.class);
                            intent.putExtra("isprojectedit", 1);
                            Constant.EXTRA.ISPROJECTINTENT = true;
                            intent.putExtra("isedit", 1);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        } else if (type == 3) {//二手车
                            Intent intent = new Intent(MyProvidingResourcesActivity.this, ErShouCheActivity.class);
                            intent.putExtra("issecondcaredit", 1);
                            Constant.EXTRA.ISCARANDDRIVERINTENT = true;
                            intent.putExtra("isedit", 1);
                            intent.putExtra("item", item);
                            startActivity(intent);
                        }

                    }
                });

                //删除
                helper.setOnClickListener(R.id.tv_del, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //对话框
                        MyDialog dialog = new MyDialog();
                        // Deletion happens only in the dialog's handle callback, using the
                        // detailId that convert bound for this row. cancelHandle does nothing.
                        dialog.showDialog(MyProvidingResourcesActivity.this, "确定删除该资源");
                        dialog.setCallBack(new MyDialog.DialogCallBack() {

                            @Override
                            public void handle() {
                                delRes(item.detailId);
                            }

                            @Override
                            public void cancelHandle() {
                            }
                        });

                    }

                });

                // The rest flag of the current type chooses both the dialog question and the
                // statustype sent when the user confirms.
                helper.setOnClickListener(R.id.tv_stopcommunicate, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final MyDialog diglog = new MyDialog();
                        // statustype is final so the anonymous callbacks can capture it, and each
                        // branch assigns it exactly once before building its callback.
                        final int statustype;
                        // Example: carRest 0 asks whether to stop taking work and sends statustype
                        // 1; carRest 1 asks whether to resume and sends 0.
                        if (type == 0) {//车辆 的开启关闭
                            if (item.carRest == 0) {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "您确定要停止接活吗?停止接活后,您提供的车辆将无法被检索到");
                                statustype = 1;
                            } else {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "是否开启接活");
                                statustype = 0;
                            }

                            diglog.setCallBack(new MyDialog.DialogCallBack() {

                                @Override
                                public void handle() {
                                    stopwork(item.detailId, statustype);
                                }

                                @Override
                                public void cancelHandle() {

                                }
                            });
                        } else if (type == 1) {//司机关闭
                            // Drivers follow the same rule with driverRest: 0 sends statustype 1
                            // (stop), anything else sends 0.
                            if (item.driverRest == 0) {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "您确定要停止接单吗?停止接单后,您提供的司机将无法被检索到");
                                statustype = 1;
                            } else {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "是否开启接单");
                                statustype = 0;
                            }

                            diglog.setCallBack(new MyDialog.DialogCallBack() {

                                @Override
                                public void handle() {
                                    stopwork(item.detailId, statustype);
                                }

                                @Override
                                public void cancelHandle() {
                                }
                            });
                        } else if (type == 2) {//工程
                            // Projects follow the same rule with projectRest.
                            if (item.projectRest == 0) {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "您确定要停止接单吗?停止接单后,您提供的工程将无法被检索到");
                                statustype = 1;
                            } else {
                                diglog.showDialog(MyProvidingResourcesActivity.this, "是否开启?");
                                statustype = 0;
                            }

                            diglog.setCallBack(new MyDialog.DialogCallBack() {

                                @Override
                                public void handle() {
                                    stopwork(item.detailId, statustype);
                                }

                                @Override
                                public void cancelHandle() {
                                }
                            });
                        }
                    }
                });

            }
        };

        // The adapter keeps the mList reference, so clearing or filling mList here is what the
        // list shows after a notify.
        lv_myresource.setAdapter(myAdapter);

        //ListView 条目点击
        lv_myresource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one from mList, so tapping the first data row (position
                // 1) reads mList.get(0). detailId was filled in when convert bound that row.
                switch (type) {
                    case 0:// 车辆
                        Intent intent = new Intent(MyProvidingResourcesActivity.this, CarDetailActivity.class);
                        intent.putExtra("carId", mList.get(position - 1).detailId);
                        // Vehicle and used-car detail screens receive the same isresuoce and
                        // iscarintent extras; drivers get isdriverintent, and projects get only
                        // their id.
                        intent.putExtra("isresuoce",1);
                        intent.putExtra("iscarintent",true);
                        startActivity(intent);
                        break;
                    case 1:// 司机
                        Intent intent2 = new Intent(MyProvidingResourcesActivity.this, DriverDetailActivity.class);
                        intent2.putExtra("isdriverintent",true);
                        intent2.putExtra("driverId", mList.get(position - 1).detailId);
                        startActivity(intent2);
                        break;
                    case 2:// 工程
                        Intent intent3 = new Intent(MyProvidingResourcesActivity.this, EngineerDetialActivity.class);
                        intent3.putExtra("projectId", mList.get(position - 1).detailId);
                        startActivity(intent3);
                        break;
                    case 3:// 二手车
                        Intent intent4 = new Intent(MyProvidingResourcesActivity.this, SecondCarDetailActivity.class);
                        intent4.putExtra("carId", mList.get(position - 1).detailId);
                        intent4.putExtra("isresuoce",1);
                        intent4.putExtra("iscarintent",true);
                        startActivity(intent4);
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // title_right_tv is the only view routed to this listener.
        switch (v.getId()) {
            case R.id.title_right_tv:
                // 提供资源
                if (ShangChuanZiYuan.shangchuanziyuan_infance!=null){
                    ShangChuanZiYuan.shangchuanziyuan_infance.finish();
                }
                Intent intent = new Intent(this, ShangChuanZiYuan.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing and notifying before the request empties the visible list at once, while page 1
        // loads.
        mList.clear();
        myAdapter.notifyDataSetChanged();
        pageNum = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    /**
     * @Description 停止接单
     * @param  statustype 1 不接单  0 接单
     */
    private void stopwork(String carId, int statustype) {
        // The current type, the row id and statustype go to the server. On success the whole list
        // reloads from page 1, so the new rest flag and button label come from fresh data.
        MyApi.getInstance().stopwork(this, carId, type, statustype, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(MyProvidingResourcesActivity.this, msg);
                mList.clear();
                pageNum = 1;
                getData();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(MyProvidingResourcesActivity.this, "网络错误");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A server failure shows the server's message and leaves the list as it was.
                ToastUtil.toastShow(MyProvidingResourcesActivity.this, msg);
            }
        });
    }

    /**
     * @Description 删除我的发布
     */
    private void delRes(String id) {
        // Delete uses the current type. Only success gives feedback and reloads page 1; network
        // errors and server failures show nothing and leave the list unchanged.
        MyApi.getInstance().delResouce(this, id, type, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(MyProvidingResourcesActivity.this, "删除成功");
                mList.clear();
                pageNum = 1;
                getData();
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });
    }

    /**
     * @Description 获取我的发布
     */
    private void getData() {
        // Asks for page pageNum of size rows for the current type. The response holds one list per
        // type, and only the list matching type is read.
        MyApi.getInstance().getresourcesList(this, type, rows, pageNum, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The callback's object is cast to MyResourceEntity, whose content carries the
                // four per-type lists.
                MyResourceEntity caresourcedata = (MyResourceEntity) object;
                if (type == 0) {
                    // Because rows are appended, a size of 0 here means mList was empty before and
                    // the server returned no rows, so the no-data view replaces the list.
                    mList.addAll(caresourcedata.content.cartList);
                    if (mList.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        lv_myresource.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        lv_myresource.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    mList.addAll(caresourcedata.content.dirveList);
                    if (mList.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        lv_myresource.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        lv_myresource.setVisibility(View.VISIBLE);
                    }
                } else if (type == 2) {
                    mList.addAll(caresourcedata.content.projectList);
                    if (mList.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        lv_myresource.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        lv_myresource.setVisibility(View.VISIBLE);
                    }
                } else if (type == 3) {
                    mList.addAll(caresourcedata.content.usedCarList);
                    if (mList.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        lv_myresource.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        lv_myresource.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter is told about mList only after the branch for the current type has
                // filled it.
                myAdapter.notifySetChange(mList);

                // The pull indicator is stopped on success and on a server error; on a network error
                // the error view takes the list's place instead.
                lv_myresource.onRefreshComplete();
                // Hiding the retry view pairs with the list visibility set above, so a successful
                // reload after a failure brings the list back.
                rl_loding_failed.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
                // The retry button in this view calls getData again with pageNum reset to 1.
                rl_loding_failed.setVisibility(View.VISIBLE);
                lv_myresource.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A server failure shows the server's message and then falls back to the same
                // retry view as a network error.
                ToastUtil.toastShow(MyProvidingResourcesActivity.this, msg);
                lv_myresource.onRefreshComplete();
                rl_loding_failed.setVisibility(View.VISIBLE);
                lv_myresource.setVisibility(View.GONE);
            }
        });
    }
}
