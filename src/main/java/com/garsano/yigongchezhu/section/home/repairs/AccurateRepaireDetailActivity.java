/*
 * Shows the details of one precise repair report. The report code comes in through the launching
 * Intent, and the server response fills the fault location, the fault type and a list of mixed
 * text, image, voice and video entries. While that response is handled, each video entry is either
 * mapped to a local cached file or downloaded, and its content is then rewritten to the local path
 * so the adapter can build a thumbnail and play it. The shared faultDescribeList and the
 * isdownload flag link the response callback, the download callbacks and Myadapt. The
 * return-repair button forwards the server-supplied repairsId to ReturnRepairActivity.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DownloadingSoftwareUtils;
import com.garsano.yigongchezhu.general.util.OpenFileUtil;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AccurateRepaireDetailEntity;
import com.garsano.yigongchezhu.section.home.maintainer.ReturnRepairActivity;
import com.garsano.yigongchezhu.section.home.nickming.view.MediaManager;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Package com.garsano.yigongchezhu.section.home.repairs
 * Description: 精确报修详情
 */
public class AccurateRepaireDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by Myadapt once the detail response arrives; it is empty until then.
     */
    ListView lv_content;
    private TextView tv_locat; //故障位置
    private TextView tv_falusetype; //故障类型
    /**
     * Shared by the response callback, the download callbacks and Myadapt. A video entry's content
     * starts as a server-relative path and is replaced in place by a local file path once the file
     * is cached.
     */
    List<AccurateRepaireDetailEntity.DescribeContent> faultDescribeList = new ArrayList<>();
    /**
     * Starts as the "repairsID" extra (-1 if it is absent) and is then overwritten by the id in
     * the server response, which is the value sent to the return-repair screen.
     */
    private long repairsId; //维修id
    private boolean myapply; //是否是报修申请
    private boolean isreturn = true; //为true时隐藏返修层和顶部标题


    /**
     * The request is issued before initView. Its success callback writes to tv_locat,
     * tv_falusetype and lv_content, so those lookups must be in place before the callback runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accuraterepairedetail);
        String repairsCode = getIntent().getStringExtra("repairsCode");
        repairsId = getIntent().getLongExtra("repairsID", -1);
        isreturn = getIntent().getBooleanExtra("isreturn", false);
        myapply = getIntent().getBooleanExtra("myapply", false);
        getaccueatepairesdetail(repairsCode);
        initView();
    }

    /**
     * Constant.EXTRA.EXTRA_CAUSESUCCESS is a static flag, not per-instance state. When it is set,
     * coming back to this screen, for example from a completed return repair, closes it right
     * away.
     */
    @Override
    protected void onResume() {
        //成功标记已置位时关闭精确报修详情
        if (Constant.EXTRA.EXTRA_CAUSESUCCESS) {
            finish();
        }
        super.onResume();
    }

    private void initView() {
        tv_locat = (TextView) findViewById(R.id.tv_locat);
        tv_falusetype = (TextView) findViewById(R.id.tv_falusetype);
        lv_content = (ListView) findViewById(R.id.lv_content);
        RelativeLayout llbottom = (RelativeLayout) findViewById(R.id.llbottom); //显示返修层
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top); //顶部标题
        TextView tv_returnrepair = (TextView) findViewById(R.id.tv_returnrepair); //返修按钮
        TextView title_name = (TextView) findViewById(R.id.title_name); //标题
        if (myapply) {
            title_name.setText("我的维修申请");
        } else {
            title_name.setText("精确报修");
        }
        tv_returnrepair.setOnClickListener(this);
        // isreturn comes from the "isreturn" extra and defaults to false. Only when a caller
        // passes true are the return-repair bar and the title bar hidden.
        if (isreturn) {
            llbottom.setVisibility(View.GONE);
            rl_top.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_returnrepair:
                // 返修
                Intent intent = new Intent(AccurateRepaireDetailActivity.this, ReturnRepairActivity.class);
                intent.putExtra("repairId", repairsId);
                // Type 2 tells ReturnRepairActivity that the repair being returned is a precise
                // repair.
                intent.putExtra("repairType", 2); //精准
                startActivity(intent);
                break;
        }
    }

    /**
     * Set to true when any video download starts and cleared when a download succeeds. Myadapt
     * reads it while binding video rows.
     */
    boolean isdownload;

    private void getaccueatepairesdetail(String repairsCode) {
        HomeApi.getInstance().accuraterepairedetail(this, repairsCode, new BaseApi.RequestCallBack() {
            private Myadapt madapt;
            private String mSaveSoftwarePath;

            // Copies the header fields into the views, then attaches a new adapter over
            // faultDescribeList. After that it scans for type-3 (video) entries so that each one
            // points to a local file before it is thumbnailed.
            @Override
            public void onSuccess(int code, String msg, Object object) {
                AccurateRepaireDetailEntity detail = (AccurateRepaireDetailEntity) object;
                String faultTypeName = detail.getContent().faultTypeName;
                String location = detail.getContent().location;
                // Uses addAll, so the entries are appended to whatever the list already holds
                // rather than replacing it.
                faultDescribeList.addAll(detail.getContent().faultDescribeList);
                repairsId = detail.getContent().repairsId;
                tv_locat.setText(location);
                tv_falusetype.setText(faultTypeName);
                madapt = new Myadapt();
                lv_content.setAdapter(madapt);
                for (int i = 0; i < faultDescribeList.size(); i++) {
                    int type = faultDescribeList.get(i).type;
                    // The index is captured as final so that the asynchronous download callback
                    // updates the same entry that started the download.
                    final int position = i;
                    if (type == 3) {
                        final String path = ApiConfig.IMAGE_URL + faultDescribeList.get(i).content;
                        //路径不为空时查找本地视频或下载
                        if (!TextUtils.isEmpty(path)) {
                            final String fileName;
                            // The file name is the last "/" segment of the full URL. For example,
                            // "a/b/clip.mp4" gives "clip.mp4".
                            String[] split = path.split("/");
                            fileName = split[split.length - 1];
                            Log.e("fileName:" + fileName);
                            // A cached copy is looked up under the "YGmedia" prefix plus the file
                            // name. On a hit, the entry's content becomes that local path
                            // immediately and no download is made.
                            if (OpenFileUtil.getInstance(AccurateRepaireDetailActivity.this).checkFoldeIsExit("YGmedia" + fileName)) {
                                mSaveSoftwarePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                                faultDescribeList.get(position).content = mSaveSoftwarePath;
                                madapt.notifyDataSetChanged();
                            } else {
                                //先去下载文件
                                Log.e("下载附件");
                                isdownload = true;
                                OpenFileUtil.getInstance(getApplicationContext()).getPath();
                                // The download URL is rebuilt from IMAGE_URL plus the original
                                // relative content. The entry has not been rewritten on this
                                // branch, so content still holds the relative path.
                                DownloadingSoftwareUtils.getInstance().startDownloadfile(ApiConfig.getDownUrl(ApiConfig.IMAGE_URL+faultDescribeList.get(i).content), fileName, new DownloadingSoftwareUtils.DownloadCallBack() {
                                    @Override
                                    public void onDownloadStart() {
                                        ProgressDialog.getInstance().createLoadingDialog(AccurateRepaireDetailActivity.this);
                                    }

                                    @Override
                                    public void onDownloading(int progress, String msg) {
                                    }

                                    // Points the entry at the same "YGmedia"-prefixed path the
                                    // cache check uses, then refreshes the list so the row can
                                    // draw its thumbnail from the local file.
                                    @Override
                                    public void onDownloadSuccess() {
                                        ProgressDialog.getInstance().dismissDialog();
                                        mSaveSoftwarePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                                        faultDescribeList.get(position).content = mSaveSoftwarePath;
                                        isdownload = false;
                                        madapt.notifyDataSetChanged();
                                    }

                                    // On failure only the dialog is closed, so the entry keeps its
                                    // server-relative content.
                                    @Override
                                    public void onDownloadFailed() {
                                        ProgressDialog.getInstance().dismissDialog();
                                    }

                                    @Override
                                    public void ondownstop() {
                                    }
                                });
                            }
                        }
                    }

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

    /**
     * Builds one row per description entry. The entry's type picks which one of four layouts is
     * visible: 0 text, 1 image, 2 voice, 3 video. Each branch hides the other three because rows
     * are recycled between types.
     */
    class Myadapt extends BaseAdapter {

        @Override
        public int getCount() {
            return faultDescribeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so the findViewById lookups
            // run only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_accuratecontent, null);
                holder.rl_sendtext = (RelativeLayout) convertView.findViewById(R.id.rl_sendtext);
                holder.rl_play = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                holder.rl_sendimg = (RelativeLayout) convertView.findViewById(R.id.rl_sendimg);
                holder.linear_voice = (LinearLayout) convertView.findViewById(R.id.linear_voice);
                holder.iv_movie = (VideoView) convertView.findViewById(R.id.iv_movie);
                holder.send_text = (TextView) convertView.findViewById(R.id.send_text);
                holder.send_img = (ImageView) convertView.findViewById(R.id.send_img);
                holder.tv_voice_img = (TextView) convertView.findViewById(R.id.tv_voice_img);
                holder.view_play = (ImageView) convertView.findViewById(R.id.view_play);
                holder.tv_mission_second = (TextView) convertView.findViewById(R.id.tv_mission_second);
                holder.view_bank = convertView.findViewById(R.id.view_bank);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccurateRepaireDetailEntity.DescribeContent sentContent = faultDescribeList.get(position);
            //判断是否是文字
            if (sentContent.type == 0) {
                holder.rl_sendtext.setVisibility(View.VISIBLE);
                holder.rl_sendimg.setVisibility(View.GONE);
                holder.rl_play.setVisibility(View.GONE);
                holder.linear_voice.setVisibility(View.GONE);
                holder.send_text.setText(sentContent.content);
            } else if (sentContent.type == 1) {
                //判断是否是图片
                holder.rl_sendtext.setVisibility(View.GONE);
                holder.rl_sendimg.setVisibility(View.VISIBLE);
                holder.rl_play.setVisibility(View.GONE);
                holder.linear_voice.setVisibility(View.GONE);
                // The image height is derived from the entry's aspect ratio and the screen width.
                // For example, width 400 and height 800 give a ratio of 2.0, and on a 1080-pixel
                // screen the layout height becomes 1080 / 2.0 = 540.
                double ratio = (double) sentContent.height / sentContent.width;
                RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) holder.send_img.getLayoutParams();
                vpLayout.height = (int) (ScreenUtils.getScreenWidth(AccurateRepaireDetailActivity.this) / ratio);
                // The thumbnail loads from IMAGE_URL plus content, but the full-screen viewer
                // below receives the raw relative content.
                AsyncImageLoader.setAsynAvatarImagesInfo(holder.send_img, ApiConfig.IMAGE_URL + sentContent.content);
                holder.send_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccurateRepaireDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("imageurl", sentContent.content);
                        startActivity(intent);
                    }
                });
            } else if (sentContent.type == 3) {
                holder.rl_sendtext.setVisibility(View.GONE);
                holder.rl_play.setVisibility(View.VISIBLE);
                holder.rl_sendimg.setVisibility(View.GONE);
                holder.linear_voice.setVisibility(View.GONE);

                if (isdownload) {
                    Uri.parse(ApiConfig.IMAGE_URL + sentContent.content);
                } else {
                    Uri.parse(sentContent.content);
                }
                //获取视频在本地的缩略图
                Bitmap bitmap = Utils.createVideoThumbnail(sentContent.content);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                holder.view_play.setBackground(drawable);

                holder.view_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccurateRepaireDetailActivity.this, PlayActivity.class);
                        intent.putExtra("path", sentContent.content);
                        startActivity(intent);
                    }
                });
            } else if (sentContent.type == 2) {
                holder.rl_sendtext.setVisibility(View.GONE);
                holder.rl_play.setVisibility(View.GONE);
                holder.rl_sendimg.setVisibility(View.GONE);
                holder.linear_voice.setVisibility(View.VISIBLE);
                // The length label shows the raw length string followed by a double quote mark.
                // The width calculation below needs that same string to parse as an integer.
                holder.tv_mission_second.setText(sentContent.length + "\"");
                int length = Integer.parseInt(sentContent.length);
                // Lengths above 20 are clamped, so the bubble width is 5 * length + 80 dp. For
                // example, 7 gives 115 dp, and 30 is clamped to 20, which gives 180 dp.
                if (length > 0 && length > 20) {
                    length = 20;
                }
                holder.tv_mission_second.setWidth(ScreenUtils.dip2px(AccurateRepaireDetailActivity.this, 5 * length + 80));
                // A voice row with empty content gets no click listener. Because of that, a
                // recycled row can keep the listener from the entry it showed before.
                if (!TextUtils.isEmpty(sentContent.content)) {
                    holder.linear_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaManager.playSound(ApiConfig.IMAGE_URL + sentContent.content,
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Clears the static player reference in MediaManager
                                            // when playback finishes.
                                            MediaManager.mPlayer = null;
                                        }
                                    });
                        }
                    });
                }
            }
            // Only the last row shows the divider, and every other row hides it explicitly so a
            // recycled row does not keep it.
            if (position == faultDescribeList.size() - 1) { //最后一个item 显示划线
                holder.view_bank.setVisibility(View.VISIBLE);
            } else {
                holder.view_bank.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the child views of one inflated item_accuratecontent row. Each row stores it as its
     * tag so getView can reuse it.
     */
    final class ViewHolder {
        RelativeLayout rl_sendtext; //发送文本布局
        TextView send_text; //发送文本
        RelativeLayout rl_sendimg; //发送图片布局
        ImageView send_img; //发送图片
        LinearLayout linear_voice; //发送音频
        TextView tv_voice_img;
        TextView tv_mission_second; //语音时间
        RelativeLayout rl_play; //播放视频布局
        VideoView iv_movie; //视频展示
        ImageView view_play; //播放按钮
        View view_bank; //间隔
    }
}
