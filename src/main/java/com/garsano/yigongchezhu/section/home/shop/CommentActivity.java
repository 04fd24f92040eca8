/*
 * Loads an order's goods to evaluate, adds one HeadView row per item, and posts the evaluation
 * with an anonymity flag. Every row writes into the shared mData map under six keys ending in its
 * index: num, spec, Id, content, orderGoodRecordId and picUrl. The rating listener, the text
 * watcher and the image uploads update those keys. getJsonString turns them into one JSON entry
 * per row. Picked images go through startActivityForResult: code 1 returns from the selector and
 * code 2 from the pager. Results are matched back to a row through mSelectPathList, keyed by the
 * row index as a string.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.StrToArray;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.imagelook.ui.ImagePagerActivity;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity1;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.OrderEvaluateEntity;
import com.garsano.yigongchezhu.section.home.entity.OrderListlEctity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 评价
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton back;
    private String orderNo;
    private LinearLayout llayout;
    private Button btnSure;
    private ScrollView sc;
    private List<OrderListlEctity.PartList> mList = new ArrayList<OrderListlEctity.PartList>();
    /**
     * Holds six entries per row, and getJsonString depends on that count to know how many rows
     * exist.
     */
    private final Map<String, String> mData = new HashMap<String, String>();
    public ArrayList<String> mSelectPath = new ArrayList<String>();
    private List<HeadView> headViewlList = new ArrayList<HeadView>();
    /**
     * Maps each row index, as a string, to its list of picked image paths; a row's entry can be
     * the same list instance as another row's.
     */
    private Map<String, ArrayList<String>> mSelectPathList = new HashMap<String, ArrayList<String>>();
    RadioButton rb_yes, rb_no;
    int isAnonymity;
    String orderId;
    private int isAnoymity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        orderId = getIntent().getStringExtra("orderId");
        bindViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        btnSure = (Button) findViewById(R.id.btnSure);
        sc = (ScrollView) findViewById(R.id.sc);
        llayout = (LinearLayout) findViewById(R.id.llayout);
        btnSure.setOnClickListener(this);
        rb_yes = (RadioButton) findViewById(R.id.rb_yes);
        rb_no = (RadioButton) findViewById(R.id.rb_no);
        TextView tv = (TextView) findViewById(R.id.title_name);
        tv.setText("评价");
    }

    private void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        getNetData();
    }

    private void getNetData() {
        HomeApi.getInstance().orderevaluateinfo(this, orderId, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                OrderEvaluateEntity entity = (OrderEvaluateEntity) object;
                mList = entity.content.orderGoodRecordList;
                for (int i = 0; i < mList.size(); i++) {
                    HeadView headView = new HeadView(CommentActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every row first maps to the same mSelectPath instance, so until a code-1
                    // result puts a new list for a row, changes to that list show in all rows that
                    // still share it.
                    mSelectPathList.put("" + i, mSelectPath);
                    // initData must run before initAdapter because it fills this row's six mData
                    // keys. initAdapter then overwrites picUrl and starts any uploads.
                    headView.initData(mList.get(i), i);
                    headView.initAdapter(i);
                    llayout.addView(headView, params);
                    headViewlList.add(headView);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSure:
                AddAppraise();
                break;
        }
    }

    private void AddAppraise() {
        String evaluationJson = getJsonString();
        // If neither radio button is checked, isAnonymity keeps its last value, which starts at 0.
        if (rb_no.isChecked()) {
            isAnonymity = 0;
        }
        if (rb_yes.isChecked()) {
            isAnonymity = 1;
        }

        HomeApi.getInstance().commitorderevaluate(this, orderId, isAnonymity, evaluationJson, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(CommentActivity.this, "评价成功");
                finish();
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The row index comes back in the result and defaults to 0. That row gets the
                    // returned list as its own entry, and initAdapter then re-uploads every path
                    // in it.
                    int position = data.getIntExtra("position", 0);
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    mSelectPathList.put("" + position, mSelectPath);
                    headViewlList.get(position).initAdapter(position);
                    break;
                case 2:
                    // Clears whichever list mSelectPath last pointed to: the initial shared list
                    // or the latest selector result. It then rebuilds only those rows whose entry
                    // is that same instance (compared with ==) and resets their picUrl to a single
                    // space.
                    mSelectPath.clear();
                    for (int i = 0; i < headViewlList.size(); i++) {
                        if (mSelectPathList.get("" + i) == mSelectPath) {
                            headViewlList.get(i).initAdapter(i);
                            mData.put("picUrl" + i, " ");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 传值
     */
    public String getJsonString() {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonMembers = new JSONArray();
            // Each row adds six keys, so two rows give 12 entries and the loop runs for i = 0 and
            // 1. Null-valued keys still count toward the size.
            for (int i = 0; i < (mData.size() / 6); i++) {
                JSONObject member1 = new JSONObject();
                member1.put("star", mData.get("num" + i));
                member1.put("spec", mData.get("spec" + i));
                member1.put("goodId", mData.get("Id" + i));
                member1.put("content", mData.get("content" + i));
                member1.put("orderGoodRecordId", mData.get("orderGoodRecordId" + i));
                String imgurl;
                // The value can be null because initAdapter stores the picUrl field before any
                // upload has answered, and that field starts as null.
                if (mData.get("picUrl" + i) == null) {
                    imgurl = " ";
                } else {
                    imgurl = mData.get("picUrl" + i);
                }
                member1.put("imgStr", imgurl);
                jsonMembers.put(member1);
            }
            json.put("evaluationList", jsonMembers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // 填充订单列表
    private class HeadView extends FrameLayout {
        private Context context;
        private View view;

        private ImageView iv_comment_img;
        private TextView tv_comment_name;
        private RatingBarView match_ratingbar;
        private TextViewContent et_comment_content;
        private GridView picGridview;
        private String picUrl;
        private Bitmap bitmap;

        public HeadView(Context context) {
            super(context);
            this.context = context;
            view = inflate(context, R.layout.view_comment_item, this);

            initView();

        }

        private void initView() {
            iv_comment_img = (ImageView) view.findViewById(R.id.iv_comment_img);
            tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
            match_ratingbar = (RatingBarView) view.findViewById(R.id.match_ratingbar);
            et_comment_content = (TextViewContent) view.findViewById(R.id.et_comment_content);
            picGridview = (GridView) view.findViewById(R.id.picGridview);
        }

        public void initData(OrderListlEctity.PartList recordInfo, final int position) {

            if (recordInfo != null) {

                String picString = recordInfo.mainPic;
                if (picString != null) {
                    String[] strArray = StrToArray.convertStrToArray(picString);
                    // Only the first entry that StrToArray splits out of mainPic is shown,
                    // prefixed with ApiConfig.IMAGE_URL.
                    AsyncImageLoader.setAsynAvatarImagesInfo(iv_comment_img, ApiConfig.IMAGE_URL + strArray[0]);
                } else {
                    iv_comment_img.setBackgroundResource(R.drawable.ic_defalut_order);
                }
                tv_comment_name.setText(recordInfo.goodName + "");
                // Text already stored for this row is kept; only a missing or empty value is reset
                // to "".
                if (TextUtils.isEmpty(mData.get("content" + position))) {
                    mData.put("content" + position, "");
                }
                mData.put("Id" + position, "" + recordInfo.goodId);
                // The stored default of 5 matches the five stars drawn below, so an untouched
                // rating is sent as 5.
                mData.put("num" + position, "5");

                // On the first call picUrl is still null, so the row's picUrl key starts as a
                // single space.
                if (picUrl != null && !picUrl.equals("")) {
                    mData.put("picUrl" + position, picUrl);
                } else {
                    mData.put("picUrl" + position, " ");
                }
                mData.put("orderGoodRecordId" + position, "" + recordInfo.orderGoodRecordId);
                if (recordInfo.spec != null && !recordInfo.spec.equals("")) {
                    mData.put("spec" + position, recordInfo.spec);
                } else {
                    mData.put("spec" + position, " ");
                }
                // 设置星星
                match_ratingbar.setStar(5, false);
                // Each rating change overwrites this row's num value with the new score as a
                // string.
                match_ratingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
                    @Override
                    public void onRating(Object bindObject, int RatingScore) {
                        mData.put("num" + position, "" + RatingScore);
                    }
                });
                et_comment_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The stored content always follows the current text, including when it
                        // is cleared.
                        if (s != null) {
                            mData.put("content" + position, s.toString());
                        }
                    }
                });


            }
        }

        public void initAdapter(final int position) {
            // The adapter gets this row's current list from mSelectPathList, so a later put for
            // this row needs a new initAdapter call to show.
            final GridAdapter gridAdapter = new GridAdapter(CommentActivity.this, mSelectPathList.get("" + position));
            mData.put("picUrl" + position, picUrl);
            picGridview.setAdapter(gridAdapter);
            picGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int po, long id) {
                    // A tap on an empty list, or on the index equal to the list size, opens the
                    // selector. Any other index opens the pager at that image. For example, with 3
                    // paths, po 3 opens the selector and po 1 shows the second image.
                    if (mSelectPathList.get("" + position).size() == 0 ||
                            (mSelectPathList.get("" + position).size() > 0
                                    && po == mSelectPathList.get("" + position).size())) {
                        Intent intent = new Intent(CommentActivity.this, MultiImageSelectorActivity1.class);
                        intent.putExtra("show_camera", true);
                        // Caps the selection at 5 images and passes the row index, which
                        // onActivityResult reads back.
                        intent.putExtra("max_select_count", 5);
                        intent.putExtra("select_count_mode", 1);
                        intent.putExtra("position", position);
                        // A row that already has paths passes them as the selector's starting
                        // selection.
                        if (mSelectPathList.get("" + position) != null && (mSelectPathList.get("" + position).size() > 0)) {
                            intent.putExtra("default_list", (Serializable) mSelectPathList.get("" + position));
                            intent.putExtra("position", position);
                        }
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(CommentActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", (Serializable) mSelectPathList.get("" + position));
                        intent.putExtra("image_index", po);
                        intent.putExtra("isCheck", true);
                        startActivityForResult(intent, 2);
                    }
                }
            });
            picGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                               final int index, long id) {
                    // A long press on the same slot that opens the selector is consumed and does
                    // nothing.
                    if (mSelectPathList.get("" + position).size() == 0 || (mSelectPathList.get("" + position).size() > 0
                            && index == mSelectPathList.get("" + position).size())) {
                        return true;
                    }
                    MyDialog dialog = new MyDialog();
                    dialog.showDialog(CommentActivity.this, "确定要删除该图片吗？");
                    dialog.setCallBack(new MyDialog.DialogCallBack() {

                        @Override
                        public void handle() {
                            // Removes the path from this row's list, which may be the list shared
                            // with other rows. It then clears picUrl and re-uploads every
                            // remaining image. For example, deleting one of 3 images starts 2
                            // uploads, and picUrl is rebuilt as "a,b,".
                            mSelectPathList.get("" + position).remove(index);
                            gridAdapter.setData(mSelectPathList.get("" + position));
                            picUrl = "";
                            for (int i = 0; i < mSelectPathList.get("" + position).size(); i++) {
                                String picturePath = mSelectPathList.get("" + position).get(i);
                                picturePath = picturePath.replace("sdcard://", "");
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // inSampleSize 8 decodes each image at one eighth of its width and
                                // height, so 1/64 of the pixels, before upload.
                                opts.inSampleSize = 8;
                                bitmap = BitmapFactory.decodeFile(picturePath, opts);
                                commitAvatar(bitmap, position);
                            }

                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                    return true;
                }
            });

            // Each initAdapter call clears picUrl and uploads every path in this row again, one
            // request per path.
            picUrl = "";
            for (int i = 0; i < mSelectPathList.get("" + position).size(); i++) {
                String picturePath = mSelectPathList.get("" + position).get(i);
                picturePath = picturePath.replace("sdcard://", "");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(picturePath, opts);
                commitAvatar(bitmap, position);
            }

        }

        /**
         * 上传到评论图片
         *
         * @param myAvatar
         */
        @SuppressLint("HandlerLeak")
        public void commitAvatar(Bitmap myAvatar, final int position) {
            // Each upload opens the loading dialog, and each reply closes it, whether it succeeds
            // or fails.
            ProgressDialog.getInstance().createLoadingDialog(CommentActivity.this);
            ImageUploadUtils.uploadImg(CommentActivity.this, ApiConfig.IMAGE_UPLOAD, 0, "comment.jpeg", myAvatar, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A reply with what == 1 counts as success. Its address is appended with a
                    // trailing comma, in the order the replies arrive, and the row's picUrl key is
                    // updated each time.
                    if (msg.what == 1) {
                        PictureEntity entity = (PictureEntity) msg.obj;
                        picUrl = picUrl + entity.getContent().getAddress() + ",";
                        mData.put("picUrl" + position, picUrl);
                        ProgressDialog.getInstance().dismissDialog();
                    } else {
                        // A failed upload only shows a toast, so the row's picUrl keeps whatever
                        // addresses earlier replies added.
                        ToastUtil.toastShow(CommentActivity.this, "图片上传失败");
                        ProgressDialog.getInstance().dismissDialog();
                    }

                }
            });
        }
    }

}
