/*
 * Lists the user's bound bank cards page by page from MyApi.reCardList, showing them in a
 * pull-to-refresh list backed by mBankList. The bank_list extra decides what tapping a card does:
 * 1 opens BankCardDetailActivity, and 0 returns the card to the caller and finishes. Pull-down
 * resets to page 1 and clears the list, while pull-up requests the next page. setListdata appends
 * results, toggles the empty-state view and turns pull-up off once a page comes back short. Any
 * return from the add or detail screen reloads from the first page.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.CardListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功  能：银行卡列表
 */

public class BankCardListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener{

    private PullToRefreshListView listview_address;
    private CommonAdapter<CardListEntity.CardDetail> adapter;
    /**
     * Backing list shared with the adapter. Pages are appended to it, and only a pull-down refresh
     * clears it.
     */
    private List<CardListEntity.CardDetail> mBankList = new ArrayList<>();
    /**
     * Current page number, starting at 1; rows is the page size sent with each request.
     */
    private int page = 1;
    private int rows = 20;
    private int maxPage = 1;
    /**
     * Click mode from the bank_list extra, -1 when absent. Values other than 0 and 1 make card
     * taps do nothing.
     */
    private int type;
    private RelativeLayout rl_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        initUI();
        initData();
    }

    private void initData() {
        reCardList(page,rows);
    }

    private void initUI() {
        initToolbar();
        type = getIntent().getIntExtra("bank_list",-1);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        listview_address = (PullToRefreshListView) findViewById(R.id.listview_bankcard);
        // BOTH allows pull-down and pull-up until setListdata finds that a page was short.
        listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        listview_address.setOnRefreshListener(this);
        setAdapter(listview_address);
    }

    private void setAdapter(PullToRefreshListView listView) {
        adapter = new CommonAdapter<CardListEntity.CardDetail>( this,mBankList,R.layout.listview_item_bankcard) {
            @Override
            public void convert(ViewHolder helper, CardListEntity.CardDetail item, int position) {
                CardView cardView = (CardView) helper.getView(R.id.cardview);
                // The listener is set on every bind because row views are reused. It reads
                // mBankList at the bound position.
                cardView.setOnClickListener(new View.OnClickListener() {//单击卡片：查看详情或返回所选银行卡

                        @Override
                        public void onClick(View v) {
                            if(type==1) {
                                Intent intent = new Intent(BankCardListActivity.this,BankCardDetailActivity.class);
                                CardListEntity.CardDetail CardEntity = mBankList.get(position);
                                intent.putExtra("cardDetail", CardEntity);
                                // Request code 2 is the same one the add screen uses.
                                // onActivityResult ignores the code and reloads either way.
                                startActivityForResult(intent, 2);
                            }else if (type==0){
                                CardListEntity.CardDetail CardEntity = mBankList.get(position);
                                Intent intent = new Intent();
                                intent.putExtra("cardDetail", CardEntity);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                });
                helper.setText(R.id.tv_card_title, mBankList.get(position).getBankName());
                // Masks to the last four characters; for example, 6222021234567890 becomes ****
                // **** **** 7890. Each card number needs at least four characters.
                String codeCardNum = mBankList.get(position).getCardNum().substring((mBankList.get(position).getCardNum().length()-4), mBankList.get(position).getCardNum().length());
                helper.setText(R.id.tv_card_subtitle, "**** **** **** " + codeCardNum);
                helper.setImageByUrl(R.id.iv_card_icon, mBankList.get(position).getBankImgUrl());
            }
        };

        listView.setAdapter(adapter);

    }



    private void initToolbar() {
        ((TextView)findViewById(R.id.title_name)).setText("银行卡");
        ((ImageView)findViewById(R.id.title_right_iv)).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.title_right_iv)).setImageResource(R.drawable.ic_tianjiabtn);
        ((ImageView)findViewById(R.id.title_right_iv)).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 1 on every return, whatever the request or result code, so additions
        // and unbindings show up.
        onPullDownToRefresh(listview_address);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_iv:
                Intent intent = new Intent(BankCardListActivity.this, BankCardAddActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing and redrawing before the request makes old cards vanish at once; the new first
        // page then arrives through setListdata.
        page = 1;
        mBankList.clear();
        adapter.notifySetChange(mBankList);
        reCardList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number advances before the request is made.
        page++;
        reCardList(page, rows);
    }

    private void setListdata(List<CardListEntity.CardDetail> list){
        mBankList.addAll(list);
        if(mBankList.size()>0){
            rl_nodata.setVisibility(View.GONE);
            listview_address.setVisibility(View.VISIBLE);
        }else{
            rl_nodata.setVisibility(View.VISIBLE);
            listview_address.setVisibility(View.GONE);
        }
        // A page shorter than rows marks the end. For example, 7 cards when rows is 20 switches to
        // PULL_FROM_START, so no further page is requested, while a full page of 20 keeps pull-up
        // on.
        if(list.size()<rows){
            listview_address.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
            listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mBankList);
    }

    private void reCardList(int pageIndex, int rows) {
        MyApi.getInstance().reCardList(this, pageIndex, rows,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // Each of the three callbacks ends the refresh animation, whether or not
                        // the request succeeded.
                        listview_address.onRefreshComplete();
                        CardListEntity entity=(CardListEntity) object;
                        CardListEntity.Content content = entity.getContent();
                        maxPage = content.getPageNum();
                        setListdata(content.getBankCardList());
                    }
                    @Override
                    public void onNetworkError() {
                        listview_address.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        listview_address.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onLoadData() {
        // Load callback from CustomView.OnLoadStateLinstener reloads from the first page.
        onPullDownToRefresh(listview_address);
    }
}
