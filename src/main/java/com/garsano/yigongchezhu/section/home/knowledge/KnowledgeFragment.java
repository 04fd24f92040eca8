/*
 * Shows a paged, pull-to-refresh list of knowledge articles filtered by one system type id, and
 * loads the first page lazily. Both setUserVisibleHint and onActivityCreated call lazyLoad, which
 * sends the first request only once the fragment is both visible and prepared. getList requests
 * one page. A reply for page 1 clears mList, and setListdata then appends the rows and decides
 * whether pulling up may load more. Failed requests roll the page counter back. Tapping a row or
 * one of its grid images opens KnowledgeDetailActivity with that article's id.
 */
package com.garsano.yigongchezhu.section.home.knowledge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.base.BaseFragment;
import com.garsano.yigongchezhu.general.commonadapter.Common2Adapter;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.SquareImageView2;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity.Content;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity.RepositoryDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint's ValidFragment check, which flags that the only constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class KnowledgeFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Cached root view, so initUI and the adapter setup run once per instance even if onCreateView
     * is called again.
     */
    private View view;

    private PullToRefreshListView ptrListView;

    private Common2Adapter<RepositoryDetail> adapter;

    /**
     * The adapter is built over this list object, so getList and setListdata change it in place
     * with clear and addAll.
     */
    private List<RepositoryDetail> mList = new ArrayList<RepositoryDetail>();

    /**
     * page is the 1-based page last requested. rows is the page size, and a reply shorter than
     * rows is treated as the last page.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;

    String systemTypeId = "";

    /**
     * lazyLoad needs isVisible and isPrepared to both be true, and isFirst makes sure the first
     * page is fetched only once.
     */
    protected boolean isVisible;
    private boolean isPrepared;
    private boolean isFirst = true;

    public KnowledgeFragment(String id) {
        this.systemTypeId = id;
    }

    /**
     * Only redraws the rows already loaded. The new id takes effect on the next getList call.
     */
    public void ChangeDate(String id) {
        this.systemTypeId = id;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the reference held in mList. The adapter keeps the list it was given in initUI.
     */
    public void FirstList(List<RepositoryDetail> repositoryList) {
        mList = repositoryList;
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_knowledge, container, false);
            initUI();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 要实现延迟加载Fragment内容,需要在 onActivityCreated
     * isPrepared = true;
     */
    protected void lazyLoad() {
        // Whichever of onActivityCreated or setUserVisibleHint(true) comes second triggers the
        // fetch. Clearing isFirst stops later visibility changes from reloading.
        if (isPrepared && isVisible && isFirst) {
            getList(page, rows);
            isFirst = false;
        }
    }

    protected void onInvisible() {
        Log.e("chuqu ", "再chuqu");
    }

    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_knowledge);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);

        adapter = new Common2Adapter<RepositoryDetail>(getActivity(), mList, R.layout.list_item_knowledge) {
            @Override
            public void convert(View helper, RepositoryDetail item, final int position) {
                TextView tv_knowledge_title = (TextView) helper.findViewById(R.id.tv_knowledge_title);
                tv_knowledge_title.setText(item.articleTitle);


                TextView tv_knowlwdge_time = (TextView) helper.findViewById(R.id.tv_knowlwdge_time);
                tv_knowlwdge_time.setText(DateFormatUtils.formatWithYMDHms(item.time));

                TextView tv_knowlwdge_praise = (TextView) helper.findViewById(R.id.tv_knowlwdge_praise);
                tv_knowlwdge_praise.setText(item.praiseNumber + "人点赞");

                TextView tv_knowlwdge_read = (TextView) helper.findViewById(R.id.tv_knowlwdge_read);
                tv_knowlwdge_read.setText(item.readedNumber + "人阅读");

                // articleImages holds comma-separated image paths. One path shows the single image
                // view, and several paths show the grid.
                if (!TextUtils.isEmpty(item.articleImages)) {
                    ArrayList<String> urlList = new ArrayList<>();
                    String[] split = item.articleImages.split(",");
                    for (String url : split) {
                        urlList.add(url);
                    }
                    GridView gridView = (GridView) helper.findViewById(R.id.gridview_knowledge_item);
                    // Keeps the grid from taking focus inside the list row, so the row can still
                    // receive item clicks.
                    gridView.setFocusable(false);
                    SquareImageView2 iv_knowledge_title = (SquareImageView2) helper.findViewById(R.id.iv_knowledge_title);
                    if (split.length == 1) {
                        //显示图片 隐藏 九宫格
                        iv_knowledge_title.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        // The single-image case builds its URL from the whole articleImages
                        // string, while grid cells prefix each split path with
                        // ApiConfig.IMAGE_URL.
                        AsyncImageLoader.setAsynImages(iv_knowledge_title, ApiConfig.getImageUrl(item.articleImages));

                    } else {
                        // Example: "a,b,c,d,e" gives five entries. The loop removes index 3 twice,
                        // because i-- cancels i++, leaving a, b, c.
                        if (urlList.size() > 2) {
                            // keep at most the first three images
                            for (int i = 3; i < urlList.size(); i++) {
                                urlList.remove(3);
                                i--;
                            }

                        }
                        iv_knowledge_title.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);

                        CommonAdapter<String> gridAdapter = new CommonAdapter<String>(getActivity(), urlList, R.layout.gridview_item_img) {

                            @Override
                            public void convert(ViewHolder helper, String item, int pos) {
                                helper.setImageByUrl(R.id.iv_gridview_item, ApiConfig.IMAGE_URL + item);
                                helper.getView(R.id.iv_gridview_item).setFocusable(false);
                                helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), KnowledgeDetailActivity.class);
                                        // position is the row index captured from the outer
                                        // convert, so any image in the grid opens that row's
                                        // article.
                                        intent.putExtra("item_id", mList.get(position).articleId);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        gridView.setAdapter(gridAdapter);
                    }
                } else {
                    helper.findViewById(R.id.iv_knowledge_title).setVisibility(View.GONE);
                    helper.findViewById(R.id.gridview_knowledge_item).setVisibility(View.GONE);
                }


            }
        };

        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), KnowledgeDetailActivity.class);
                // Positions from this listener count one leading header row of the refreshable
                // list, so position 1 maps to mList index 0.
                intent.putExtra("item_id", mList.get(position - 1).articleId);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // The old rows stay until the reply of page 1 arrives; onSuccess then clears the list so
        // the new rows replace the old ones instead of being appended to them.
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the reply arrives. If the request fails,
        // restorePageAfterFailure steps it back.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<RepositoryDetail> list) {
        mList.addAll(list);
        // Example with rows 20: a reply of 12 items allows only pull-down, which ends paging. A
        // full reply of 20 re-enables pull-up.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * page is final so each callback knows which page its reply belongs to. It shadows the field
     * of the same name.
     */
    private void getList(final int page, int rows) {
        HomeApi.getInstance().KnowledgeList(getActivity(), systemTypeId, "", page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Stops the refresh indicator before the reply is handled, and each of the three
                // outcomes does the same.
                ptrListView.onRefreshComplete();
                Content entity = ((KnowledgeEntity) object).content;
                maxPage = entity.pageNumber;
                // Uses the requested page, not the field, so a late page-1 reply still replaces
                // the list instead of being appended.
                if (page == 1) {
                    mList.clear();
                }
                setListdata(entity.repositoryList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                restorePageAfterFailure(page);
                // The toast uses a fixed network-error string. onFailure instead shows the message
                // returned by the server.
                ToastUtil.toastShow(getActivity(), R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                restorePageAfterFailure(page);
                ToastUtil.toastShow(getActivity(), msg);
            }
        });
    }

    /**
     * Example: pull-up moves page from 2 to 3, and the request for page 3 fails. Page returns to
     * 2, so the next pull-up asks for 3 again. If a pull-down has reset page to 1 in the meantime,
     * the two differ and nothing changes. A failed page 1 is never rolled back.
     */
    private void restorePageAfterFailure(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }
}
