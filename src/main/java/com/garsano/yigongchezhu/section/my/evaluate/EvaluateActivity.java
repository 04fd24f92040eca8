/*
 * Shows the rating screen for a finished service. onCreate reads the service, merchant, worker and
 * repair-code extras, requests the impression tag list and binds the views. When the tags arrive,
 * the full list goes into mDataAll and at most nine are shown through mData; a tag flow layout
 * joins the chosen tags into the comma-separated impression string. Submitting sends the three
 * star ratings, the text and impression to the server, and on success reopens the repair detail
 * screen. Other buttons switch between all tags and nine, open the tip screen, or open a share
 * dialog.
 */
package com.garsano.yigongchezhu.section.my.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.flowlayout.FlowLayout;
import com.garsano.yigongchezhu.general.widget.flowlayout.TagAdapter;
import com.garsano.yigongchezhu.general.widget.flowlayout.TagFlowLayout;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.dialog.DialogShare;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.LabelImpressionsEntity;
import com.garsano.yigongchezhu.section.my.repairrecode.RepairDetailActivity;
import com.garsano.yigongchezhu.vendors.unmeng.UmengSocialShare;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/***
 * 评论界面
 *
 *
 */
public class EvaluateActivity extends BaseActivity implements
        View.OnClickListener {
    private RatingBarView repair_ratingbar;
    private RatingBarView servic_ratingbar;
    private RatingBarView attitude_ratingbar;
    private TextViewContent et_content;
    private Button btn_commit;
    private int merchantId;
    private String imagehead;
    private String workername;
    private String repairsCode;
    private TextView tv_more;
    private CircleImageView img_head;
    private TextView tv_name;
    /**
     * The list the adapter draws from; it is refilled in place, so the adapter keeps the same
     * reference and only needs notifyDataChanged.
     */
    private List<String> mData = new ArrayList<String>();
    private List<String> mDataAll = new ArrayList<String>();
    /**
     * The first nine tags, filled only when there are more than nine, used to restore the
     * collapsed view.
     */
    private List<String> mDataNine = new ArrayList<String>();
    private TagAdapter<String> adapter;
    /**
     * False while the tag list is collapsed; flipped on each tv_more click.
     */
    boolean isAll;
    private List<LabelImpressionsEntity.ImpressionList> impresssionlist = new ArrayList<LabelImpressionsEntity.ImpressionList>();
    private LinearLayout rl_findmore;
    /**
     * When true, a successful submit also finishes the RepairDetailActivity instance held in its
     * static field.
     */
    boolean iscloseevaluate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_evaluate0);
        // serviceId defaults to 0 and merchantId to -1 when the extra is absent; serviceId is the
        // key sent with the evaluation.
        serviceId = getIntent().getIntExtra("serviceId", 0);
        merchantId = getIntent().getIntExtra("merchantId", -1);
        imagehead = getIntent().getStringExtra("imagehead");
        workername = getIntent().getStringExtra("workername");
        repairsCode = getIntent().getStringExtra("repairsCode");
        iscloseevaluate = getIntent().getBooleanExtra("iscloseevaluate", false);
        // The tag request is issued here, and only its success callback touches rl_findmore and
        // builds the flow layout.
        getImpressionsList();
        initView();
    }

    private int serviceId;

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("评价");
        repair_ratingbar = (RatingBarView) findViewById(R.id.repair_ratingbar);
        servic_ratingbar = (RatingBarView) findViewById(R.id.servic_ratingbar);
        attitude_ratingbar = (RatingBarView) findViewById(R.id.attitude_ratingbar);
        rl_findmore = (LinearLayout) findViewById(R.id.rl_findmore);
        // All three bars start at five stars.
        servic_ratingbar.setStar(5, false);
        attitude_ratingbar.setStar(5, false);
        repair_ratingbar.setStar(5, false);
        img_head = (CircleImageView) findViewById(R.id.circleImageView1);
        tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_name.setText(workername);
        AsyncImageLoader.setAsynAvatarImagesInfo(img_head,
                ApiConfig.IMAGE_URL + imagehead);
        et_content = (TextViewContent) findViewById(R.id.et_psw_newpsw);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        TextView tv_support = (TextView) findViewById(R.id.tv_support);
        tv_support.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    private void getImpressionsList() {
        MyApi.getInstance().getImpressionsList(this,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {

                        LabelImpressionsEntity impressionData = (LabelImpressionsEntity) object;

                        // Appends to the existing list rather than replacing it.
                        impresssionlist.addAll(impressionData.content.impressionList);

                        for (int i = 0; i < impresssionlist.size(); i++) {
                            mDataAll.add(impresssionlist.get(i).impression);
                        }
                        // With nine or fewer tags the expand row is hidden; with 12 tags it is
                        // shown and tags 0 to 8 are displayed.
                        if (mDataAll.size() <= 9) {
                            rl_findmore.setVisibility(View.GONE);
                        } else {
                            rl_findmore.setVisibility(View.VISIBLE);
                        }
                        // mDataNine stays empty when there are nine or fewer tags, since mData
                        // then already holds all of them.
                        if (mDataAll.size() > 9) {
                            for (int i = 0; i < 9; i++) {
                                mData.add(mDataAll.get(i));
                                mDataNine.add(mDataAll.get(i));
                            }
                        } else {
                            mData.addAll(mDataAll);
                        }
                        initFlowLayout();
                    }

                    @Override
                    public void onNetworkError() {

                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }
                });
    }

    private void initFlowLayout() {

        final TagFlowLayout flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);

        // The adapter keeps mData itself, so clearing and refilling mData followed by
        // notifyDataChanged changes what it shows.
        adapter = new TagAdapter<String>(mData) {

            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flowlayout_textview_sel,
                        flowLayout, false);
                tv.setText(t);
                return tv;
            }
        };
        flowLayout.setAdapter(adapter);
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String aa = "";
                Iterator<Integer> it = selectPosSet.iterator();
                while (it.hasNext()) {
                    int pos = it.next();
                    aa += mData.get(pos) + ",";
                }
                // Drops the comma added after the last label.
                if (aa.length() > 0) {
                    impression = aa.substring(0, aa.length() - 1);
                } else {
                    impression = aa;
                }

            }
        });

    }

    /**
     * Starts empty, so a submit without any chosen tag sends an empty string.
     */
    String impression = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                /****评论********/
                int efficiency = repair_ratingbar.getStarCount();//表示维修效率的评分
                int service = servic_ratingbar.getStarCount();//表示服务质量的评分
                int attitude = attitude_ratingbar.getStarCount();//表示服务态度的评分
                //没有选择的话默认是五星好评
                if (efficiency == 0) {
                    efficiency = 5;
                }
                if (service == 0) {
                    service = 5;
                }
                if (attitude == 0) {
                    attitude = 5;
                }
                // 添加评论内容
                MyApi.getInstance().commitEvaluate(this, serviceId,
                        et_content.getText().toString(), efficiency, service, attitude, impression,
                        new BaseApi.RequestCallBack() {

                            @Override
                            public void onSuccess(int code, String msg, Object object) {
                                // reoairdetail_intence is a static reference; it is finished
                                // before a fresh detail screen is started for the same serviceId.
                                if (iscloseevaluate) {
                                    RepairDetailActivity.reoairdetail_intence.finish();
                                }
                                Intent intent_evaluate = new Intent(EvaluateActivity.this, RepairDetailActivity.class);
                                intent_evaluate.putExtra("serviceId", serviceId);
                                startActivity(intent_evaluate);
                                ToastUtil.showLong(EvaluateActivity.this, "评价成功");
                                finish();
                            }

                            @Override
                            public void onNetworkError() {

                            }

                            // Shows the server's message; onNetworkError gives no feedback.
                            @Override
                            public void onFailure(int code, String msg, Object object) {

                                ToastUtil.showLong(EvaluateActivity.this, msg);
                            }
                        }
                );

                break;
            case R.id.tv_more:
                // Each tap alternates between showing every tag and showing only the first nine,
                // swapping mData's contents and the button text.
                isAll = !isAll;
                if (isAll) {
                    mData.clear();
                    mData.addAll(mDataAll);
                    tv_more.setText("收起");
                    adapter.notifyDataChanged();
                } else {
                    mData.clear();
                    mData.addAll(mDataNine);
                    tv_more.setText("查看更多");
                    adapter.notifyDataChanged();
                }
                //判断选中那一个
                String[] split = impression.split(",");
                selView.clear();
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < split.length; j++) {
                        if (mData.get(i).equals(split[j])) {
                            selView.add(i);
                        }
                    }
                }
                adapter.setSelectedList(selView);
                break;

            case R.id.tv_share:
                share();
                break;
            case R.id.tv_support:
                // Passes the worker name, avatar, merchant id and repair code on to the tip
                // screen.
                Intent intent_support = new Intent(this, SupportActivity.class);

                intent_support.putExtra("workername", workername);
                intent_support.putExtra("imagehead", imagehead);
                intent_support.putExtra("merchantId", merchantId);
                intent_support.putExtra("repairsCode", repairsCode);
                startActivity(intent_support);

                break;
            default:
                break;
        }
    }

    private Set<Integer> selView = new HashSet<Integer>();

    /**
     * 分享
     */
    public void share() {
        //分享的url地址
        final String url = ApiConfig.INVITE_URL;
        final String title = getResources().getString(R.string.app_name);

        final DialogShare dialog = new DialogShare();
        dialog.showDialog(EvaluateActivity.this);
        dialog.setCallBack(new DialogShare.DialogShareCallBack() {

            @Override
            public void handle(int type) {
                // Ends up as the app name, then the account name when it is not empty, then the
                // invitation suffix.
                String sharetxt = "";
                if (!AccountConfig.getAccountName().equals("")) {
                    sharetxt += AccountConfig.getAccountName();
                }
                sharetxt = getResources().getString(R.string.app_name)
                        + sharetxt + "邀请您";
                // Types 0, 1 and 2 pick one of three share calls, each with the same title, text,
                // invite URL, empty string, account id and 1; any other type shares nothing.
                if (type == 0) {//分享到微信好友
                    new UmengSocialShare(EvaluateActivity.this).shareWx(title, sharetxt, url,
                            "", AccountConfig.getAccountId(),
                            1);
                } else if (type == 1) {//分享到微信朋友圈
                    new UmengSocialShare(EvaluateActivity.this).shareWxCircle(title, sharetxt, url,
                            "", AccountConfig.getAccountId(),
                            1);
                } else if (type == 2) {//分享到QQ
                    new UmengSocialShare(EvaluateActivity.this).shareQQ(title, sharetxt, url,
                            "", AccountConfig.getAccountId(),
                            1);
                }
            }
        });
    }

}
