/*
 * Shows a paged list of projects loaded through HomeApi, with pull-down to reload from page 1 and
 * pull-up to fetch the next page. The two pull handlers and the retry button set `page` and
 * `isRefresh` first, then call getData. The request callback reads those fields to decide between
 * clearing and appending `projectlist`, and it widens the pull mode when more pages remain. On
 * failure, restorePageAfterFailure rolls `page` back. The inner adapter renders `projectlist`
 * directly, so every change to that list must be followed by notifyDataSetChanged or a new
 * adapter.
 */
package com.garsano.yigongchezhu.section.home.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.ProjectListEntity;

import java.util.ArrayList;

/**
 * 描述：工程界面
 *
 */
public class EngineerActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_engineer;//工程列表
    private Myadapter myadapter;
    /**
     * Page count reported by the last successful response; the callback and the pull-up handler
     * compare it with `page` to decide whether pull-up stays available.
     */
    int pageNum;
    /**
     * Backing list for Myadapter; it is appended on every success and cleared only when a refresh
     * succeeds.
     */
    ArrayList<ProjectListEntity.ProjectList> projectlist = new ArrayList<>();
    private RelativeLayout rl_loding_failed; // 网络加载失败显示的控件
    private Button btn_loding_failed;
    private RelativeLayout rl_nodata; // 暂无数据显示的控件
    /**
     * Rows requested per page; `page` is 1-based and names the page the next getData call asks
     * for.
     */
    int rows = 20;
    int page = 1;
    /**
     * True for pull-down or retry, false for pull-up; the callback uses it to choose
     * clear-then-add over plain append, and restorePageAfterFailure uses it to leave a refresh's
     * page at 1.
     */
    private boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engineer);

        initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("工程");
        lv_engineer = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView1);
        // Only pull-down is allowed at first; pull-up is enabled by the callback once a response
        // shows later pages exist.
        lv_engineer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_engineer.setOnRefreshListener(this);
        rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
        btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
        btn_loding_failed.setOnClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        // The first load runs with page 1 and isRefresh false, so it simply appends to the
        // still-empty list.
        getData();
    }



    private void getData() {
        HomeApi.getInstance().getprojectList(this, rows, page,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ProjectListEntity projectdata = (ProjectListEntity)object;
                pageNum = projectdata.getContent().pageNumber;
                // Clearing happens only after a good response, so a failed refresh keeps the rows
                // already shown.
                if(isRefresh){
                    projectlist.clear();
                }
                // Example: with pageNum 3, a load of page 1 gives 1<3, so pull-up is switched on;
                // narrowing back to pull-down only is done in onPullUpToRefresh.
                if(page<pageNum){
                    lv_engineer.setMode(PullToRefreshBase.Mode.BOTH);
                }
                projectlist.addAll(projectdata.getContent().projectList);
                // The adapter is created on the first success and reused afterwards; later loads
                // only notify it.
                if (myadapter==null){
                    myadapter = new Myadapter();
                    lv_engineer.setAdapter(myadapter);
                }else {
                    myadapter.notifyDataSetChanged();
                }

                lv_engineer.onRefreshComplete();
                // The empty panel replaces the list whenever no rows are held, including after a
                // refresh that returned none.
                if (projectlist.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    lv_engineer.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    lv_engineer.setVisibility(View.VISIBLE);
                }
                rl_loding_failed.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
                // The retry panel is shown and the pull spinner is ended here. btn_loding_failed
                // reloads from page 1, and the next success hides the panel again.
                lv_engineer.onRefreshComplete();
                restorePageAfterFailure();
                rl_loding_failed.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                lv_engineer.onRefreshComplete();
                restorePageAfterFailure();
                // A failed load keeps whatever rows are held and only re-chooses between the list
                // and the empty panel.
                if (projectlist.size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    lv_engineer.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    lv_engineer.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Undoes the page++ of a failed pull-up so the next pull retries the same page. Example:
     * pageNum 3, pulling up to page 3 narrowed the mode; on failure page drops to 2, and 2<3 turns
     * pull-up back on.
     */
    private void restorePageAfterFailure() {
        if (!isRefresh && page > 1) {
            page--;
            if (page < pageNum) {
                lv_engineer.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_loding_failed:
                // 加载失败之后的重新加载
                isRefresh = true;
                page = 1;
                getData();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request; a failure reverts it in
        // restorePageAfterFailure.
        isRefresh = false;
        page++;
        // Reaching the last page, for example page 3 of 3, disables pull-up before that page is
        // requested.
        if (page>=pageNum){
            lv_engineer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder{
        TextView tv_address;
        TextView tv_periodic;
        TextView tv_needworker;
        TextView tv_needcar;
        TextView tv_uploaddate;
        ImageView img_icon;

    }

    class Myadapter extends BaseAdapter{


        @Override
        public int getCount() {
            return projectlist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means no recycled row is available, so one is inflated and its holder is
            // attached; otherwise the holder is taken from the tag.
            if (view==null){
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_engineer,null);
                holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
                holder.tv_periodic = (TextView) view.findViewById(R.id.tv_periodic);
                holder.tv_needworker = (TextView) view.findViewById(R.id.tv_needworker);
                holder.tv_needcar = (TextView) view.findViewById(R.id.tv_needcar);
                holder.tv_uploaddate = (TextView)view.findViewById(R.id.tv_uploaddate);
                holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            final ProjectListEntity.ProjectList project = projectlist.get(i);

            holder.tv_address.setText(project.location);
            // Turns a "Y年M月D日" or hyphenated date into "Y/M/D": 年 and 月 become slashes, 日 is
            // dropped, and hyphens become slashes.
            String Monthreplace = project.startTime.replace("年", "/");
            String Datareplace = Monthreplace.replace("月","/");
            String startime = Datareplace.replace("日","");
            String startTime = startime.replace("-", "/");
            String eyearreplace = project.endTime.replace("年", "/");
            String emonthreplace = eyearreplace.replace("月","/");
            String edatareplace = emonthreplace.replace("日","");
            String endTime = edatareplace.replace("-", "/");
            holder.tv_periodic.setText(startTime+"-"+endTime);
            // Appending "" passes a String; passing a bare int to TextView.setText would be read
            // as a string resource id.
            holder.tv_needworker.setText((int) project.workerNumber+"");
            holder.tv_needcar.setText((int) project.carNumber+"");
            holder.tv_uploaddate.setText(DateFormatUtils.formatWithYMDHms(project.releaseTime));
            String imgurl = null;
            // Only the first entry of the comma-separated image list is used as the row thumbnail.
            if (project.masterMap!=null){
                String masterMap = project.masterMap;
                String[] split = masterMap.split(",");
                imgurl = split[0];
            }
            AsyncImageLoader.setAsynAvatarImagesInfo(holder.img_icon, ApiConfig.IMAGE_URL+imgurl);
            // The listener is rebuilt on every bind so that a recycled row opens the project now
            // at this position, not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EngineerActivity.this,EngineerDetialActivity.class);
                    intent.putExtra("projectId",project.projectId);
                    startActivity(intent);
                }
            });



            return view;
        }
    }
}
