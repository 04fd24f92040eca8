/*
 * Lets the user search people by name and pick several of them to share a car with, identified by
 * the myCarId intent extra. Nothing loads on open. A search action on the keyboard resets to page
 * 1 and calls getShareList, whose success replaces or extends carsharelist and redraws Myadapter.
 * Each person's checked state lives in the entity's statue flag, which the row checkbox writes and
 * commitShare reads. commitShare joins the checked member ids and sends them with sharePeople; on
 * success the screen closes.
 */
package com.garsano.yigongchezhu.section.my.mycar;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CarShareListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择分享人界面
 */
public class PeopleSearchActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

    private PullToRefreshListView listview_sharecar;
    private Myadapter carAdapter;
    /**
     * Read from the "myCarId" extra, or -1 when absent. It is sent as a string to shareList and as
     * an int to sharePeople.
     */
    private int myCarId;
    private LinearLayout ll_nodata;
    boolean isRefresh;
    int pageNum;
    /**
     * A very large page size, so one request normally returns the whole search result, while the
     * paging fields still work with pageNum.
     */
    int    rows=100000;
    int page=1;

    /**
     * realName is the search term: it starts empty and is set only by the search action.
     * sharepeople holds the comma-joined member ids built by commitShare.
     */
    String sharepeople,realName="";
    HashMap<Integer,Integer> sharehash=new HashMap<>();
    /**
     * Rows shown in the list. Selection is kept on each entity's statue field, so it survives row
     * recycling and is what commitShare collects.
     */
    private List<CarShareListEntity.PeopleList>carsharelist=new ArrayList<>();
    private EditText et_title_Search;
    ImageView tv_shanchu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharecar);
        initView();
    }
/**
 * 初始化
 */
    private void initView() {
        et_title_Search = (EditText) findViewById(R.id.et_title_Search);
        et_title_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only toggles the clear icon; it does not start a search.
                if (s.toString().length() > 0) {
                    tv_shanchu.setVisibility(View.VISIBLE);
                } else {
                    tv_shanchu.setVisibility(View.GONE);
                }
            }
        });

        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);

        et_title_Search.setHint("请输入姓名");
        tv_shanchu = (ImageView) findViewById(R.id.tv_clean_search);
        tv_shanchu.setOnClickListener(this);
        tv_shanchu.setVisibility(View.GONE);

        listview_sharecar= (PullToRefreshListView) findViewById(R.id.listview_sharecar);
        listview_sharecar.setOnRefreshListener(this);

        myCarId=getIntent().getIntExtra("myCarId",-1);
        ll_nodata= (LinearLayout) findViewById(R.id.ll_nodata);

        // 搜索框相应事件
        et_title_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_SEARCH comes from the soft keyboard's search key, and IME_NULL from
                // an enter key press. Either one trims the text and reloads from page 1, replacing
                // the list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    page = 1;
                    isRefresh=true;
                    realName=et_title_Search.getText().toString().trim();
                    getShareList();
                }
                // Returning false lets the editor also apply its default handling of the action.
                return false;
            }
        });
    }

/***
 * 根据姓名分享好友列表
 */
    private void getShareList(){
        MyApi.getInstance().shareList(this, rows, realName, page, myCarId + "", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The list is cleared only on a successful response, so a failed search keeps the
                // previous rows.
                if(isRefresh){
                    carsharelist.clear();
                }
                CarShareListEntity  listdata= (CarShareListEntity) object;
                pageNum=listdata.getContent().pageNumber;
                // A null member list is treated as no new rows, so a search with no matches after
                // a refresh ends in the no-data view.
                if (listdata.getContent().shareMemberList != null){
                    carsharelist.addAll(listdata.getContent().shareMemberList);
                }
                if (carsharelist.size()==0){
                    ll_nodata.setVisibility(View.VISIBLE);
                    listview_sharecar.setVisibility(View.GONE);
                }else {
                    ll_nodata.setVisibility(View.GONE);
                    listview_sharecar.setVisibility(View.VISIBLE);
                }
                if (carAdapter != null){
                    carAdapter.notifyDataSetChanged();
                }else {
                    carAdapter=new Myadapter();
                    listview_sharecar.setAdapter(carAdapter);
                }
                listview_sharecar.onRefreshComplete();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PeopleSearchActivity.this, R.string.net_error);
                listview_sharecar.onRefreshComplete();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PeopleSearchActivity.this, msg);
                listview_sharecar.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=true;
        page=1;
        getShareList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=false;
        page +=1;
        // Example with pageNum 2: pulling up makes page 2, and 2 >= 2 switches to pull-down only
        // before that page is fetched.
        if (page >=pageNum) {
            listview_sharecar.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 仅下拉刷新
        }
        getShareList();
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carsharelist.size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_sharecar, null);
                holder.cb_issellect = (CheckBox) convertView.findViewById(R.id.cb_issellect);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ima_head= (CircleImageView) convertView.findViewById(R.id.img_head);
                convertView.setTag(holder);
            } else {
                  holder = (ViewHolder) convertView.getTag();
            }
            final  CarShareListEntity.PeopleList   peopleList=carsharelist.get(position);
            // An empty real name falls back to showing phoneNo as returned by
            // StringUtils.savePhone.
            if (peopleList.realName.equals("")){
                String   splitphone= StringUtils.savePhone(peopleList.phoneNo);
                holder.tv_name.setText(splitphone);
            }else {
                holder.tv_name.setText(peopleList.realName);
            }
            AsyncImageLoader.setAsynAvatarImagesInfo(holder.ima_head,ApiConfig.IMAGE_URL+peopleList.avatarUrl);
            // Final copy so the click listener can read this row's checkbox.
            final ViewHolder itemHolder=holder;
            holder.cb_issellect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click writes the new state onto the entity and redraws the list. Nothing
                    // here clears other rows' flags, so several people can be checked at once.
                    if (itemHolder.cb_issellect.isChecked()){
                        peopleList.statue=true;
                        for (int i=0;i<carsharelist.size();i++){
                            if (!carsharelist.get(i).statue){
                                carsharelist.get(i).statue=false;
                            }
                        }
                    }else {
                        peopleList.statue=false;
                    }
                    carAdapter.notifyDataSetChanged();

                }
            });
            // The checkbox is restored from the entity on every bind. setChecked does not fire the
            // OnClickListener, so binding never changes a selection.
            if (carsharelist.get(position).statue){
                holder.cb_issellect.setChecked(true);
            }else {
                holder.cb_issellect.setChecked(false);
            }
            return convertView;
        }
    }
    final class ViewHolder{
        CheckBox cb_issellect;
        TextView tv_name;
        CircleImageView ima_head;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_tv:

                commitShare();
                break;

            case R.id.tv_clean_search:
                // Clearing the text leaves the current list and selections untouched; no new
                // request is made.
                et_title_Search.setText("");
                tv_shanchu.setVisibility(View.GONE);
                break;
        }
    }

    /***
     * 提交按钮
     */
    private void commitShare(){
  // Ids are appended in list order, each followed by a comma. Example: members 5 and 9 checked
  // gives "5,9,", and the trailing comma is cut below to give "5,9".
  StringBuffer sharebuffe=new StringBuffer();
        for (int i=0;i<carsharelist.size();i++){
            if (carsharelist.get(i).statue){
                 sharebuffe.append(carsharelist.get(i).memberId+",");
            }
        }
        sharepeople=sharebuffe.toString();
        // With nothing checked the buffer is empty, so the user gets a toast and no request is
        // sent.
        if (sharepeople.equals("")){
            ToastUtil.toastShow(this,"请选择分享人");
            return;
        }else {
            sharepeople = sharepeople.substring(0, sharepeople.length() - 1);
        }
        MyApi.getInstance().sharePeople(this, myCarId, sharepeople, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // On success the screen toasts, requests page 1 again and then closes itself with
                // finish.
                ToastUtil.toastShow(PeopleSearchActivity.this,"分享成功");
                isRefresh=true;
                page=1;
                getShareList();
                finish();
            }

            // Network errors and failures from sharePeople show nothing and keep the screen open
            // with the selections intact.
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }
}
