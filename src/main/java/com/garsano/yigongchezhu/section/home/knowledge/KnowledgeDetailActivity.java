/*
 * Displays one knowledge article and lets the user like, favourite and share it. Creation binds
 * the views and requests the detail by item id. The success callback fills the title, read count,
 * like count, time and HTML body. It also stores the article id and the collect and praise flags
 * that the click handlers rely on. A tap on like or favourite flips the local flag, sends it, and
 * then overwrites it with the state the server returns. Sharing works only once the detail load
 * has set the article id.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.LoginActivity;
import com.garsano.yigongchezhu.section.dialog.DialogShare;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeDetailEntity;
import com.garsano.yigongchezhu.vendors.unmeng.UmengSocialShare;

public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView  tv_knowledge_title ;
    private TextView  tv_knowledge_time;
    private TextView  tv_knowledge_readNum;
    private TextView  tv_praise_number;
    private TextView tv_content;
    private WebView webView1;
    private CustomView customview;
    private String itemId;
    private String articleId;
    private String articleTitle;
    private String detaileContent;
    private ImageView title_right_iv2;
    /**
     * Starts at 0 until the detail response sets it.
     */
    private int isCollect;//收藏状态  0未收藏  1 已收藏
    /**
     * Uses the same 0/1 convention as isCollect, flipped in onClick and then replaced by the
     * server's praiseState.
     */
    private int isPraise;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        initUI();
        getInfo();
        // Sets the shared static flag Constant.EXTRA.KnowledgeisRead each time this screen is
        // created.
        Constant.EXTRA.KnowledgeisRead = true;
    }

    private void initUI() {
        // Used as the key for the detail and collect requests.
        itemId = getItemId();
        initToolbar();
        customview = (CustomView)findViewById(R.id.data_error);
        tv_knowledge_title = (TextView)findViewById(R.id.tv_knowledge_title);
        tv_knowledge_time = (TextView)findViewById(R.id.tv_knowledge_time);
        tv_knowledge_readNum = (TextView)findViewById(R.id.tv_knowledge_readNum);
        tv_praise_number = (TextView)findViewById(R.id.tv_praise_number);
        tv_praise_number.setOnClickListener(this);
        tv_content = (TextView)findViewById(R.id.tv_content);
        webView1 = (WebView)findViewById(R.id.webView1);
        // JavaScript is enabled so that scripts in the article HTML can run.
        webView1.getSettings().setJavaScriptEnabled(true);
        // Loads an empty page so the WebView stays blank until the detail arrives.
        webView1.loadData("","text/html","utf-8");
        webView1.setClickable(false);
    }
    private void initToolbar() {
        findViewById(R.id.title_name).setVisibility(View.GONE);
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.VISIBLE);
        title_right_iv.setImageResource(R.drawable.ic_kno_share);
        title_right_iv.setOnClickListener(this);
        title_right_iv2 = (ImageView) findViewById(R.id.title_right_iv2);
        title_right_iv2.setVisibility(View.VISIBLE);
        // Starts with the not-collected icon, which getInfo replaces if the article is already
        // collected.
        title_right_iv2.setImageResource(R.drawable.ic_kno_collect_n);
        title_right_iv2.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_praise_number:
                // A user who is not logged in is sent to LoginActivity and the flag is left
                // unchanged.
                if (AccountConfig.isLogin()){
                    // The flag is flipped before praise() so the request carries the wanted new
                    // state. For example, a current 0 sends 1.
                    if (isPraise == 0){
                        isPraise = 1;
                    }else {
                        isPraise = 0;
                    }
                    praise();
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_right_iv2:
                if (AccountConfig.isLogin()){
                    if (isCollect == 0){
                        isCollect = 1;
                    }else {
                        isCollect = 0;
                    }
                    collect();
                }else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_right_iv:
                // Sharing does nothing until getInfo has stored a non-empty articleId.
                if (!TextUtils.isEmpty(articleId)){
                   // The share link is built by appending articleId as the repositoryId query
                   // value.
                   final String url = "http://www.app.example/mobile/chezhu/after/repository/app/repository/detail?repositoryId="+articleId;
                    DialogShare dialog = new DialogShare();
                    dialog.showDialog(this);
                    dialog.setCallBack(new DialogShare.DialogShareCallBack() {
                        @Override
                        public void handle(int type) {
                            // Types 0, 1 and 2 choose WeChat friend, WeChat moments and QQ. Any
                            // other type shares nothing. All three pass the same label, article
                            // title, link, empty string, account id and 1.
                            if(type == 0){
                                new UmengSocialShare(KnowledgeDetailActivity.this).shareWx("文章分享",articleTitle,url,"",AccountConfig.getAccountId(),  1);
                            }else if(type == 1){
                                new UmengSocialShare(KnowledgeDetailActivity.this).shareWxCircle("文章分享",articleTitle,url,"",AccountConfig.getAccountId(),  1);
                            }else if(type == 2){
                                new UmengSocialShare(KnowledgeDetailActivity.this).shareQQ("文章分享",articleTitle,url,"",AccountConfig.getAccountId(),  1);
                            }
                        }
                    });
                }
                break;
        }
    }
    private void getInfo() {
        HomeApi.getInstance().KnowledgeDetail(this, itemId, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Hides the error view once data has arrived.
                customview.setVisibility(View.GONE);
                KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity)object).content;
                articleTitle = entity.articleTitle;
                tv_knowledge_title.setText(entity.articleTitle);
                // The read count is shown with the suffix "人阅读".
                tv_knowledge_readNum.setText(entity.readedNumber+"人阅读");
                tv_praise_number.setText(entity.praiseNumber+"");
                tv_knowledge_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
                // The HTML is loaded as-is with its UTF-8 encoding given separately.
                webView1.loadDataWithBaseURL(null, entity.detaileContent, "text/html", "UTF-8", null);
                // articleId is used by praise() and the share link, while collect() sends itemId.
                articleId = entity.articleId;
                isCollect = entity.isCollect;
                isPraise = entity.isPraise;
                detaileContent = entity.detaileContent;
                // Only the collected state changes the icon here. Otherwise the initial
                // ic_kno_collect_n icon stays.
                if (isCollect == 1){
                    title_right_iv2.setImageResource(R.drawable.ic_collect_red);
                }
            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
            }
        });
    }
    private void praise() {
        // Sends articleId with the already-flipped isPraise.
        HomeApi.getInstance().KnowledgePraise(this, articleId, isPraise, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity)object).content;
                // The server's praiseState and likeCounts replace the local flag and the displayed
                // count.
                isPraise = entity.praiseState;
                tv_praise_number.setText(entity.likeCounts+"");

            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
            }
        });
    }
    private void collect() {
        // Sends itemId rather than articleId, with the already-flipped isCollect.
        HomeApi.getInstance().KnowledgeCollect(this, itemId, isCollect, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                KnowledgeDetailEntity.Content entity = ((KnowledgeDetailEntity)object).content;
                // The returned collectState picks the icon and toast. A value of 1 shows the red
                // icon with "收藏成功", and any other value shows ic_collect with "取消收藏".
                isCollect = entity.collectState;
                if (isCollect == 1){
                     title_right_iv2.setImageResource(R.drawable.ic_collect_red);
                     ToastUtil.toastShow(KnowledgeDetailActivity.this, "收藏成功");
                }else{
                     title_right_iv2.setImageResource(R.drawable.ic_collect);
                     ToastUtil.toastShow(KnowledgeDetailActivity.this, "取消收藏");
                }
            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(KnowledgeDetailActivity.this, R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A server failure shows its message and leaves the flipped flag as it is.
                ToastUtil.toastShow(KnowledgeDetailActivity.this, msg);
            }
        });
    }

}
