/*
 * Shows one after-sale record, chosen by the afterSaleId extra, with its reason, result, numbers,
 * images and voice notes. onCreate reads the extras first because initView and the request
 * callback both branch on isAgreeAfterSale: 1 adds a reapply button and 2 hides the result.
 * getdata fills imgList and vioceList from comma-separated strings in the response, and cacheFile
 * then gives each voice item a local file path, taken from a cached file or set after a download.
 * ImgAdapt and VoiceAdapt draw those two lists, and tapping a voice row plays that item's local
 * path through MediaManager.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.DownloadingSoftwareUtils;
import com.garsano.yigongchezhu.general.util.OpenFileUtil;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.NoScrollListView;
import com.garsano.yigongchezhu.section.home.nickming.view.MediaManager;
import com.garsano.yigongchezhu.section.my.entity.AfterSaleDetailEntity;
import com.garsano.yigongchezhu.section.my.entity.MissionDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleDetailActivity extends BaseActivity {
    /**
     * Record to load; -1 when the caller sent no afterSaleId extra.
     */
    long afterSaleId;
    int isAgreeAfterSale;//0成功 ，1失败，2 售后中
    NoScrollGridView gv_img;
    TextView tv_sale_reason;
    TextView tv_sale_result;
    TextView tv_sale_num;
    TextView tv_sale_time;
    TextView tv_sale_carown;
    TextView tv_saleing;
    NoScrollListView lv_voice;
    /**
     * One entry per voice note: content holds the server path, length holds the text from
     * voiceLength, and localpath holds the cached file once it is known.
     */
    List<MissionDetailEntity.descriptionDetail> vioceList = new ArrayList<MissionDetailEntity.descriptionDetail>();
    List<String> voiceLength = new ArrayList<String>();
    VoiceAdapt voiceAdapt;
    ImgAdapt imgAdapt;
    /**
     * Image names from the response, without the ApiConfig.IMAGE_URL prefix that ImgAdapt adds
     * when loading.
     */
    List<String> imgList = new ArrayList<String>();
    /**
     * Scratch value for the last local path built in cacheFile; each voice item keeps its own path
     * in localpath.
     */
    String mCachePath;
    /**
     * Passed to AfterSaleReasonActivity by the reapply button; -1 when the caller sent none, as
     * the list screen does for success and in-progress rows.
     */
    long serviceId;
    /**
     * Points at the most recently created screen; it is assigned at the end of onCreate, after the
     * request has started.
     */
    public static AfterSaleDetailActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_detail);
        afterSaleId = getIntent().getLongExtra("afterSaleId", -1);
        // A missing extra gives -1, which matches none of the 1 or 2 branches, so the result text
        // is shown and there is no reapply button.
        isAgreeAfterSale = getIntent().getIntExtra("isAgreeAfterSale", -1);
        serviceId = getIntent().getLongExtra("serviceId", -1);
        // initView must run after the extras are read because it checks isAgreeAfterSale.
        initView();
        getdata();
        instance = this;
    }

    public void initView() {
        tv_sale_reason = (TextView) findViewById(R.id.tv_sale_reason);
        tv_saleing = (TextView) findViewById(R.id.tv_saleing);
        tv_sale_result = (TextView) findViewById(R.id.tv_sale_result);
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        tv_sale_time = (TextView) findViewById(R.id.tv_sale_time);
        tv_sale_carown = (TextView) findViewById(R.id.tv_sale_carown);
        gv_img = (NoScrollGridView) findViewById(R.id.gv_img);
        lv_voice = (NoScrollListView) findViewById(R.id.lv_voice);
        ((TextView) findViewById(R.id.title_name)).setText("售后详情");
        // The reapply button appears only for failed records (code 1).
        if (isAgreeAfterSale == 1) {
            TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
            title_right_tv.setVisibility(View.VISIBLE);
            title_right_tv.setText("重新申请");
            title_right_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AfterSaleDetailActivity.this, AfterSaleReasonActivity.class);
                    intent.putExtra("serviceId", serviceId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The network error and failure callbacks are empty, so on either one the screen keeps its
     * unfilled views.
     */
    public void getdata() {
        MyApi.getInstance().getAfterSaleDetail(this, afterSaleId, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                AfterSaleDetailEntity entity = (AfterSaleDetailEntity) object;
                // A response without content leaves every view unfilled.
                if (entity.content != null) {
                    String img = entity.content.afterSaleImg;
                    String voice = entity.content.voice;
                    String voiceLength = entity.content.voiceLength;
                    tv_sale_reason.setText(entity.content.afterSaleReason);
                    // In progress (code 2): the result line is hidden and the status text reads as
                    // pending.
                    if (isAgreeAfterSale == 2) {
                        tv_sale_result.setVisibility(View.GONE);
                        tv_saleing.setText("平台处理中");
                    } else {
                        tv_sale_result.setText(entity.content.afterSaleText);
                    }
                    tv_sale_num.setText("售后编号：" + entity.content.repairsCode);
                    tv_sale_carown.setText("车主：" + entity.content.memberName);
                    tv_sale_time.setText("售后时间：" + DateFormatUtils.formatWithYMDHms(entity.content.afterSaleTime));
                    // The adapters are attached here and read imgList and vioceList directly; the
                    // code below fills those lists.
                    voiceAdapt = new VoiceAdapt();
                    lv_voice.setAdapter(voiceAdapt);
                    imgAdapt = new ImgAdapt();
                    gv_img.setAdapter(imgAdapt);
                    // Empty pieces are dropped: "a.jpg,,b.jpg" gives two images.
                    if (!TextUtils.isEmpty(img)) {
                        imgList.clear();
                        String imglist[] = img.split(",");

                        for (int i = 0; i < imglist.length; i++) {
                            if (imglist[i] != null && !imglist[i].equals("")) {
                                imgList.add(imglist[i]);
                            }
                        }
                    }
                    // With no images, the whole image section is hidden.
                    if (imgList.size() == 0) {
                        findViewById(R.id.linear_img).setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(voice)) {
                        vioceList.clear();
                        // Unlike images, empty pieces are kept: "a.amr,,b.amr" gives three rows,
                        // and cacheFile skips the empty middle one, so it never gets a local path.
                        String voicelist[] = voice.split(",");

                        for (int i = 0; i < voicelist.length; i++) {
                            MissionDetailEntity missionDetailEntity = new MissionDetailEntity();
                            MissionDetailEntity.descriptionDetail descriptionDetail = missionDetailEntity.new descriptionDetail();
                            descriptionDetail.content = voicelist[i];
                            vioceList.add(descriptionDetail);
                        }
                        // Runs before lengths are assigned below; that is fine because rows read
                        // length only when they are drawn.
                        cacheFile();
                    }
                    // Lengths are matched to voice items by index. Lengths beyond the last voice
                    // item are ignored.
                    if (!TextUtils.isEmpty(voiceLength)) {
                        String voiceLengthlist[] = voiceLength.split(",");

                        for (int i = 0; i < voiceLengthlist.length && i < vioceList.size(); i++) {
                            vioceList.get(i).length = voiceLengthlist[i];
                        }
                    }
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

    /**
     * For each voice item, derives a file name from its URL and sets localpath either right away,
     * from a cached file, or after a download completes, then refreshes the voice list.
     */
    private void cacheFile() {
        for (int i = 0; i < vioceList.size(); i++) {
            final int position = i;
            String url = vioceList.get(i).content;
            if (TextUtils.isEmpty(url))
                continue;
            String voicename[] = url.split("/");
            // The file name is the last path segment, for example "voice/x/abc.amr" gives
            // "abc.amr"; two URLs with the same last segment share one cached file.
            final String fileName = voicename[voicename.length - 1];
            Log.e("fileName:" + fileName);
            // Cached files are looked up under "YGmedia" plus the file name, and the local path is
            // built from OpenFileUtil.strfile with the same prefix.
            if (OpenFileUtil.getInstance(this).checkFoldeIsExit("YGmedia" + fileName)) {// 如果本地有缓存文件就用本地的
                mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                vioceList.get(position).localpath = mCachePath;
                voiceAdapt.notifyDataSetChanged();
            } else {
                Log.e("下载附件");
                OpenFileUtil.getInstance(getApplicationContext()).getPath();
                // position is a final copy of i, so each download callback writes to its own item
                // even though the loop finishes first.
                DownloadingSoftwareUtils.getInstance().startDownloadfile(
                        ApiConfig.getDownUrl(vioceList.get(i).content), fileName, new DownloadingSoftwareUtils.DownloadCallBack() {

                            @Override
                            public void onDownloadSuccess() {
                                // A loading dialog opens when each download starts and is
                                // dismissed on success or failure. A failed download leaves
                                // localpath unset.
                                ProgressDialog.getInstance().dismissDialog();
                                mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                                vioceList.get(position).localpath = mCachePath;
                                voiceAdapt.notifyDataSetChanged();
                            }

                            @Override
                            public void onDownloadStart() {
                                ProgressDialog.getInstance().createLoadingDialog(AfterSaleDetailActivity.this);
                            }

                            @Override
                            public void onDownloadFailed() {
                                ProgressDialog.getInstance().dismissDialog();
                                Toast.makeText(AfterSaleDetailActivity.this, "语音下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDownloading(int progress, String tips) {

                            }

                            @Override
                            public void ondownstop() {

                            }
                        });
            }
        }
    }

    /**
     * Draws one row per voice note with its length and a tap-to-play area.
     */
    class VoiceAdapt extends BaseAdapter {

        @Override
        public int getCount() {
            return vioceList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and does not reuse convertView.
            View view = getLayoutInflater().inflate(R.layout.list_item_mission_detail, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.tv_voice_img);
            final TextView textView = (TextView) view.findViewById(R.id.tv_mission_second);
            RelativeLayout linear_voice = (RelativeLayout) view.findViewById(R.id.linear_voice);
            // Shows the length followed by a double-quote mark, or "1" with the mark when no
            // length was given.
            if (!TextUtils.isEmpty(vioceList.get(position).length)) {
                textView.setText(vioceList.get(position).length + "\"");
            } else {
                textView.setText("1" + "\"");
            }
            linear_voice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Plays whatever localpath holds at tap time; on completion it clears
                    // MediaManager.mPlayer and resets the icon to shenyin3.
                    MediaManager.playSound(vioceList.get(position).localpath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            MediaManager.mPlayer = null;
                            imageView.setImageResource(R.drawable.shenyin3);
                        }
                    });
                }
            });
            return view;
        }
    }

    /**
     * Draws one thumbnail per image name in imgList; tapping it opens the large-image screen.
     */
    class ImgAdapt extends BaseAdapter {

        @Override
        public int getCount() {
            return imgList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // The thumbnail loads from ApiConfig.IMAGE_URL plus the name, while the click below
            // passes only the bare name as "imageurl".
            AsyncImageLoader.setAsynImages(imageView, ApiConfig.IMAGE_URL + imgList.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AfterSaleDetailActivity.this, BigImageActivity.class);
                    intent.putExtra("imageurl", imgList.get(position));
                    startActivity(intent);
                }
            });
            return view;
        }

    }
}
