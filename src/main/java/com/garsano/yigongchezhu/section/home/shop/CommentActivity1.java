/*
 * Shows a read-only view of the reviews left on one order. The order id from the launching intent
 * drives a single request, and its success callback fills mList and attaches the row adapter. Each
 * row of the outer list shows a good's name, main picture, star score, review text and anonymity
 * flag, and a nested grid shows the review's shared pictures. Picture strings arrive as
 * comma-separated paths, which both the callback and each row's getView split the same way.
 * Tapping a grid cell opens BigImageActivity with that cell's path.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StrToArray;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderEvaluateEntity1;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity1 extends BaseActivity {
    private ImageButton back;
    private Button btnSure;


    int isAnonymity;
    int isAnonymity1;
    private int isAnoymity;
    private ScrollView sc;
    private LinearLayout llayout;

    NoScrollListView lv_comment;
    /**
     * Replaced wholesale by the server's orderGoodRecordList in onSuccess; until then it is empty,
     * so myAdapter would report zero rows.
     */
    private List<OrderEvaluateEntity1.Content1> mList = new ArrayList<OrderEvaluateEntity1.Content1>();
   private final Map<String, String> mData = new HashMap<String, String>();
    public ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Keyed by the row index as a string ("0", "1", ...) and filled in onSuccess alongside the row
     * list.
     */
    private Map<String, ArrayList<String>> mSelectPathList =  new HashMap<String, ArrayList<String>>();

    RadioButton rb_yes;
    RadioButton rb_no;
    private String orderNo;
    String orderId;
    /**
     * Sets up the layout for viewing only: the confirm button is hidden, the title reads "查看评价"
     * (view review) and both anonymity radio buttons are made non-clickable, so only code changes
     * their state.
     */
    private void bindViews() {
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_name)).setText("查看评价");
        lv_comment = (NoScrollListView) findViewById(R.id.lv_comment);
        sc = (ScrollView) findViewById(R.id.sc);
        llayout = (LinearLayout) findViewById(R.id.llayout);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        rb_no.setClickable(false);
        rb_yes.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        // Read before bindViews and initData because getNetData sends this id; the orderNo read in
        // initData is only logged.
        orderId = getIntent().getStringExtra("orderId");
        bindViews();
        initData();
    }

    private void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        AppLog.debug("", "orderNo:" + orderNo);
        getNetData();

    }

    private void getNetData() {
       // Only onSuccess acts on the result; on failure or network error no adapter is set and the
       // list stays blank.
       HomeApi.getInstance().orderevaluateinfo1(this, orderId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {

                OrderEvaluateEntity1 entity = (OrderEvaluateEntity1) object;
                mList = entity.content.orderGoodRecordList;
                // For each record, splits its shareOrderPics the same way the row adapter does and
                // stores the pieces under that record's index.
                for (int i = 0; i < mList.size(); i++) {
                    AppLog.debug("dsd","i"+i);
                    String pic=mList.get(i).goodAppraise.shareOrderPics;
                    // drop a trailing comma from the picture list
                    if(pic!=null&&!pic.equals("")&&pic.substring(pic.length()-1,pic.length()).equals(",")){
                        pic=pic.substring(0,pic.length()-1);
                    }
                    // A null string is treated as empty, and "".split(",") yields one empty
                    // element, so the result always has at least one entry. Example:
                    // "a.jpg,b.jpg," is trimmed to "a.jpg,b.jpg" and then gives two entries.
                    String [] split=(pic==null?"":pic).split(",");
                    mSelectPath.clear();
                    for (int j=0;j<split.length;j++){
                        mSelectPath.add(split[j]);
                    }
                    mSelectPathList.put(i+"",mSelectPath);
                }
                // Set only after mList holds the server records, because myAdapter reads mList
                // directly for its count and its rows.
                myAdapter adapter = new myAdapter();
                lv_comment.setAdapter(adapter);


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
     * Backs the nested picture grid of one review row; it holds that row's path list and shows one
     * image per entry.
     */
    class GridAdapter extends BaseAdapter{

        ArrayList<String> mSelectPath1;
        int pos;
        public GridAdapter(int pos,ArrayList<String> mSelectPath1) {
            this.mSelectPath1=mSelectPath1;
            this.pos=pos;
        }

        @Override
        public int getCount() {
            return mSelectPath1.size();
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
            // Each call inflates a new cell; convertView is not reused.
            View inflate = getLayoutInflater().inflate(R.layout.view_gridview_item,
                    null);
            ImageView ivPic = (ImageView) inflate.findViewById(R.id.ivPic);
            // The list holds paths, which ApiConfig.getImageUrl turns into full URLs for loading.
            AsyncImageLoader.setAsynImages(ivPic, ApiConfig.getImageUrl(mSelectPath1.get(position)));

            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(CommentActivity1.this,BigImageActivity.class);
                    // Passes the stored path, not the URL built for loading, so BigImageActivity
                    // receives the same string kept in the list.
                    intent.putExtra("imageurl",mSelectPath1.get(position));
                    startActivity(intent);
                }
            });
            return inflate;
        }
    }

    /**
     * Builds one row per record in mList, inflating a new row view each time and binding the
     * good's info, its review and a nested picture grid.
     */
    class myAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mList.size();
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
            View view = getLayoutInflater().inflate(R.layout.view_comment_item1, null);
            OrderEvaluateEntity1.Content1 recordInfo = mList.get(position);
            ImageView iv_comment_img = (ImageView) view.findViewById(R.id.iv_comment_img);
            TextView tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);

            RatingBarView match_ratingbar = (RatingBarView) view.findViewById(R.id.match_ratingbar);
            TextView et_comment_content = (TextView) view
                    .findViewById(R.id.et_comment_content);
            final NoScrollGridView picGridview = (NoScrollGridView) view.findViewById(R.id.picGridview);

            // Recomputes the row's picture list from shareOrderPics each time the row is drawn,
            // instead of reading the lists built in onSuccess.
            ArrayList<String> mSelectPath1=new ArrayList<String>();
           String pic=mList.get(position).goodAppraise.shareOrderPics;
            // drop a trailing comma from the picture list
            if(pic!=null&&!pic.equals("")&&pic.substring(pic.length()-1,pic.length()).equals(",")){
                pic=pic.substring(0,pic.length()-1);
            }
           String [] split=(pic==null?"":pic).split(",");
            mSelectPath1.clear();
            for (int j=0;j<split.length;j++){
                mSelectPath1.add(split[j]);
            }
            // Index 0 always exists because split returns at least one element. An empty or
            // single-space first entry means the review has no pictures, so the grid is hidden.
            // Example: a null shareOrderPics gives [""] and hides the grid.
            if(mSelectPath1.get(0)==null||mSelectPath1.get(0).equals("")||mSelectPath1.get(0).equals(" ")){
                picGridview.setVisibility(View.GONE);
            }else{
                picGridview.setVisibility(View.VISIBLE);
               GridAdapter adapter = new GridAdapter(position,mSelectPath1);
                picGridview.setAdapter(adapter);
            }


            String picString = recordInfo.mainPic;
             // rb_yes and rb_no come from the activity layout, not the row, so every row drawn
             // sets them from its own isAnonymity: 1 checks rb_yes, and any other value checks
             // rb_no.
             isAnonymity1 = recordInfo.goodAppraise.isAnonymity;
            if (isAnonymity1 == 1) {
                rb_yes.setChecked(true);
                rb_no.setChecked(false);
            } else {
                rb_no.setChecked(true);
                rb_yes.setChecked(false);
            }
           String tvcontent=recordInfo.goodAppraise.content;
            int score=recordInfo.goodAppraise.score;
            // A null or empty content shows "评价内容：无", where "无" means none.
            if(tvcontent!=null&&!tvcontent.equals("")){
                et_comment_content.setText("评价内容："+tvcontent+"");
            }
            else{et_comment_content.setText("评价内容："+"无");}
            // Only the first entry of the converted mainPic array is loaded, prefixed with
            // ApiConfig.IMAGE_URL. A null mainPic falls back to the default order drawable, set as
            // the background.
            if (picString != null) {
                String[] strArray = StrToArray.convertStrToArray(picString);
                AsyncImageLoader.setAsynAvatarImagesInfo(iv_comment_img, ApiConfig.IMAGE_URL + strArray[0]);
            } else {
                iv_comment_img.setBackgroundResource(R.drawable.ic_defalut_order);
            }
            tv_comment_name.setText(recordInfo.goodName + "");
            // The review's score sets the stars, and the bar is made non-clickable so it only
            // displays.
            match_ratingbar.setStar(score, false);
            match_ratingbar.setClickable(false);


            return view;
        }


    }

}
