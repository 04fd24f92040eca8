/*
 * Shows a paged list of comments for the worker whose id comes in the "workerId" intent extra,
 * fetching twenty rows per request through HomeApi. Pulling down resets page to 1 and sets
 * isRefresh, so the success callback clears commentlist before appending the new rows. Pulling up
 * advances page and appends. Every callback ends the refresh spinner. Pull-up is switched on only
 * while page is below the pageNum reported by the last response, so it shows only while more pages
 * remain.
 */
package com.garsano.yigongchezhu.section.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.entity.CommentList;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView lv_evaluate;
    private MyAdapter myAdapter;
    /**
     * Shared between the request callback, which fills it, and MyAdapter, which reads it by
     * position.
     */
    List<CommentList.CommitList> commentlist = new ArrayList<>();
    private String workerId;
    /**
     * The one-based page to request next or currently shown. pageNum stays 0 until the first
     * successful response sets it.
     */
    private int page = 1;
    /**
     * False at start, so the first load appends to the empty list.
     */
    private boolean isRefresh;
    int pageNum;
    int rows = 20;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initView();
    }

    private void initView () {
        ((TextView) findViewById(R.id.title_name)).setText("更多评价");
        lv_evaluate = (PullToRefreshListView) findViewById(R.id.lv_evaluate);
        myAdapter = new MyAdapter();
        lv_evaluate.setAdapter(myAdapter);
        workerId = getIntent().getStringExtra("workerId");
        lv_evaluate.setOnRefreshListener(this);
        // Only pull-down at first; the success callback turns on pull-up once the response shows
        // more pages.
        lv_evaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getData();
    }

    private void getData () {
        HomeApi.getInstance().evaluatelist(this, page, rows, workerId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess (int code, String msg, Object object) {
                // Clearing here rather than at pull time keeps the old rows visible until the new
                // page arrives.
                if (isRefresh) {
                    commentlist.clear();
                }
                // Assumes the callback object is a CommentList; any other type throws
                // ClassCastException.
                CommentList comment = (CommentList) object;
                commentlist.addAll(comment.content.commentList);
                pageNum = comment.content.pageNumber;
                // more pages left: allow pulling up to load the next one
                if (page < pageNum) {
                    lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // The existing adapter is notified so the list keeps its scroll position while
                // showing the rows now in commentlist.
                myAdapter.notifyDataSetChanged();
                // Ends the spinner from whichever pull started this request; the failure and
                // network callbacks end it too.
                lv_evaluate.onRefreshComplete();
            }

            @Override
            public void onFailure (int code, String msg, Object object) {
                onRequestFailed();
            }

            @Override
            public void onNetworkError () {
                onRequestFailed();
            }
        });
    }

    private void onRequestFailed () {
        // Undoes the increment from a failed pull-up so the next pull-up asks for the same page.
        // For example, with pageNum 3, a failed page 2 drops back to 1, and since 1 < 3 pull-up is
        // re-enabled. A failed refresh leaves page at 1.
        if (!isRefresh && page > 1) {
            page--;
            if (page < pageNum) {
                lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        lv_evaluate.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        page++;
        // Pull-up is turned off before the last page is requested. With pageNum 3, going from page
        // 2 to 3 gives 3 >= 3, and success does not turn it back on because 3 < 3 is false.
        if (page >= pageNum) {
            lv_evaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        getData();
    }

    /**
     * getItem and getItemId return placeholders; only getCount and getView use commentlist.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            return commentlist.size();
        }

        @Override
        public Object getItem (int position) {
            return null;
        }

        @Override
        public long getItemId (int position) {
            return 0;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so no views are
            // recycled.
            View inflate = getLayoutInflater().inflate(R.layout.evaluate_item, null);
            CommentList.CommitList comment = commentlist.get(position);
            TextView tv_commentname = (TextView) inflate.findViewById(R.id.tv_commitname);
            TextView tv_commentcontent = (TextView) inflate.findViewById(R.id.tv_commitcontent);
            ImageView imgcomment_head = (ImageView) inflate.findViewById(R.id.imgcommit_head);
            RatingBarView comment_star = (RatingBarView) inflate.findViewById(R.id.comment_star);
            // A null or empty comment shows a fixed default text. A null or empty name below shows
            // a fixed placeholder name.
            if (comment.getComment() != null && !comment.getComment().equals("")) {
                tv_commentcontent.setText(comment.getComment());
            } else {
                tv_commentcontent.setText("技术好，服务好");
            }
            if (comment.getCommentName() != null && !comment.getCommentName().equals("")) {
                tv_commentname.setText(comment.getCommentName());
            } else {
                tv_commentname.setText("匿名");
            }
            // Non-clickable, so the stars only display the stored rating.
            comment_star.setClickable(false);
            comment_star.setStar(comment.commentStat, false);
            // The avatar URL is ApiConfig.IMAGE_URL followed directly by the comment's image path.
            AsyncImageLoader.setAsynAvatarImagesInfo(imgcomment_head, ApiConfig.IMAGE_URL + comment.getCommentHeadimg());
            return inflate;
        }
    }

}
