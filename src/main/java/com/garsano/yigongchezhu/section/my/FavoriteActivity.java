/*
 * Shows the user's saved articles in a swipeable list, opens an article on tap and removes a
 * favorite from its row's delete button. onResume clears mList and calls getList, whose success
 * callback stores maxPage and passes the entries to setListdata, which appends them, toggles the
 * no-data text and refreshes the adapter. The adapter reads mList directly, so each change to
 * mList is followed by notifyDataSetChanged. A delete calls collect with a flag of 0, and on
 * success the matching entry is dropped by its repositoryId.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.general.widget.SquareImageView2;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeDetailEntity;
import com.garsano.yigongchezhu.section.home.entity.KnowledgeEntity;
import com.garsano.yigongchezhu.section.home.knowledge.KnowledgeDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the list's item-click handler and as the load-state listener whose onLoadData restarts
 * from page 1.
 */
public class FavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener,CustomView.OnLoadStateLinstener{
	private ListView mListView;
	private List<KnowledgeEntity.RepositoryDetail> mList = new ArrayList<KnowledgeEntity.RepositoryDetail>();
	private BaseSwipeAdapter adapter;
	private TextView tv_nodata;
	private int page = 1; //当前页码
	/**
	 * Set from the server's pageNumber on each successful load.
	 */
	private int maxPage = 1; //最大页码
	/**
	 * Sent as the page size with every collectList request.
	 */
	private int rows = 20; 	//每页数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		initUI();
	}

	/**
	 * Results are appended, so callers clear mList first when they want a fresh list.
	 */
	private void initData() {
		getList(page, rows);
	}

	
	
	@Override
	protected void onResume() {
		// Clearing before the request keeps a resume from appending a second copy of page 1. The
		// adapter is told at once so the ListView never sees the count change unannounced.
		mList.clear();
		adapter.notifyDataSetChanged();
		initData();
		super.onResume();
	}

	private void initUI(){
		((TextView)findViewById(R.id.title_name)).setText("收藏文章");
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		mListView = (ListView) findViewById(R.id.listview_favorite);
		// The swipe adapter binds in two steps: generateView inflates a row and wires its delete
		// button, and fillValues rebinds text and images for whichever position the row now shows.
		adapter = new BaseSwipeAdapter() {
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public Object getItem(int position) {
				// Returns the position, not the entry; entry data is read from mList by index
				// elsewhere.
				return position;
			}
			@Override
			public int getCount() {
				return mList.size();
			}
			@Override
			public int getSwipeLayoutResourceId(int position) {
				// Every row uses the same SwipeLayout id from list_item_favorite.
				return R.id.swipe; 
			}
			@Override
			public View generateView(final int position, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.list_item_favorite, parent, false);
				final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
				// The listener adds nothing beyond the default onOpen.
				swipeLayout.addSwipeListener(new SimpleSwipeListener(){
					@Override
					public void onOpen(SwipeLayout layout) {
						super.onOpen(layout);
					}
				});
				view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read from the button's tag, which fillValues sets each
						// time the row is bound, so a recycled view uses its current item.
						int pos = (Integer) v.getTag();
						// The row is closed right away, while the entry leaves mList only when
						// collect reports success.
						collect(mList.get(pos).repositoryId,0,pos);
						swipeLayout.close();
					}
				});
				return view;
			}
			@Override
			public void fillValues(final int position, View convertView) {
				KnowledgeEntity.RepositoryDetail item = mList.get(position);
				convertView.findViewById(R.id.delete).setTag(position);
				TextView tv_knowledge_title = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
				tv_knowledge_title.setText(item.articleTitle);
				TextView tv_knowlwdge_time = (TextView) convertView.findViewById(R.id.tv_knowlwdge_time);
				tv_knowlwdge_time.setText(DateFormatUtils.deltaT(item.time));
				TextView tv_knowlwdge_praise = (TextView) convertView.findViewById(R.id.tv_knowlwdge_praise);
				tv_knowlwdge_praise.setText(item.praiseNumber+"人点赞");
				TextView tv_knowlwdge_read = (TextView) convertView.findViewById(R.id.tv_knowlwdge_read);
				tv_knowlwdge_read.setText(item.readedNumber+"人阅读");
				// With no images, both the image view and the grid are hidden, so a recycled
				// row does not keep the previous item's pictures.
				if(!TextUtils.isEmpty(item.articleImages)){
					List<String> urlList = new ArrayList<String>();
					// articleImages is a comma-separated list of paths; a string with four paths
					// gives four entries and takes the grid branch.
					String[] split = item.articleImages.split(",");
					for (String url : split) {
						urlList.add(url);
					}
					GridView gridView = (GridView) convertView.findViewById(R.id.gridview_knowledge_item);
					SquareImageView2 iv_knowledge_title = (SquareImageView2) convertView.findViewById(R.id.iv_knowledge_title);
					if(split.length==1){
						iv_knowledge_title.setVisibility(View.VISIBLE);
						gridView.setVisibility(View.GONE);
						// With a single entry the whole articleImages string is the path.
						AsyncImageLoader.setAsynImages(iv_knowledge_title,ApiConfig.getImageUrl(item.articleImages));
					}else{
						if(urlList.size()>2){
							// keep at most three images
							for(int i=3;i<urlList.size();i++){
								urlList.remove(i);
								i--;
							}
						}
						iv_knowledge_title.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						// A new grid adapter is built on every bind, so a recycled row's grid
						// shows this item's URLs.
						CommonAdapter<String> gridAdapter = new CommonAdapter<String>(FavoriteActivity.this, urlList, R.layout.gridview_item_img) {
							@Override
							public void convert(ViewHolder helper, String item,final int pos) {
								// Grid images are prefixed with ApiConfig.IMAGE_URL directly,
								// while the single image goes through ApiConfig.getImageUrl.
								helper.setImageByUrl(R.id.iv_gridview_item, ApiConfig.IMAGE_URL+item);
								helper.setOnClickListener(R.id.iv_gridview_item, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setClass(FavoriteActivity.this, KnowledgeDetailActivity.class);
										// position is the outer row index captured by fillValues,
										// so any thumbnail opens that row's article.
										intent.putExtra("item_id", mList.get(position).repositoryId);
										startActivity(intent);
									}
								});
								// Focus is turned off on the thumbnails and the grid so the
								// ListView row can still receive its item clicks.
								helper.getView(R.id.iv_gridview_item).setFocusable(false);
							}
						};
						gridView.setAdapter(gridAdapter);
						gridView.setFocusable(false);
					}
				}else{
					convertView.findViewById(R.id.iv_knowledge_title).setVisibility(View.GONE);
					convertView.findViewById(R.id.gridview_knowledge_item).setVisibility(View.GONE);
				}
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(""+position);
		Intent intent = new Intent();
		intent.setClass(this, KnowledgeDetailActivity.class);
		// The article id goes to KnowledgeDetailActivity under item_id, the same key the thumbnail
		// taps use.
		intent.putExtra("item_id", mList.get(position).repositoryId);
		startActivity(intent);
	}
	
	/**
	 * Appends rather than replaces, and shows the no-data text only when the combined list is
	 * empty.
	 */
	private void setListdata(List<KnowledgeEntity.RepositoryDetail> list){
		mList.addAll(list);
		if(mList.size()>0){
			tv_nodata.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取收藏列表
	 * @param pageIndex
	 * @param rows
	 */
	private void getList(int pageIndex,int rows){
		MyApi.getInstance().collectList(this,pageIndex,rows, new BaseApi.RequestCallBack(){
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The response is cast to KnowledgeEntity; its content carries both the page count
				// and the collectList entries.
				KnowledgeEntity.Content entity = ((KnowledgeEntity)object).content;
				maxPage = entity.pageNumber;
				setListdata(entity.collectList);
			}
			@Override
			public void onNetworkError() {
				// Entries already in mList stay; only the no-data text is shown.
				tv_nodata.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void onFailure(int code, String msg, Object object) {
				tv_nodata.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 操作收藏
	 * @param id
	 * @param isc
	 * @param positon
	 */
	private void collect(final String id,int isc,final int positon){
		HomeApi.getInstance().KnowledgeCollect(this,id,isc, new BaseApi.RequestCallBack(){
			@Override
			public void onSuccess(int code, String msg, Object object) {
				KnowledgeDetailEntity.Content content = ((KnowledgeDetailEntity)object).content;
				// The entry is looked up by its id when the reply arrives, since the list may
				// have changed after the tap.
				for (int i = 0; i < mList.size(); i++) {
					if (TextUtils.equals(id, mList.get(i).repositoryId)) {
						mList.remove(i);
						break;
					}
				}
				// Refreshes the list whether or not a matching id was found.
				adapter.notifyDataSetChanged();
				ToastUtil.toastShow(FavoriteActivity.this,msg);
			}
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(FavoriteActivity.this,R.string.net_error);
			}
			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(FavoriteActivity.this,msg);
			}
		});
	}

	@Override
	public void onLoadData() {
		// Restarts from page 1; mList is cleared so the reply replaces the list instead of
		// extending it.
		page = 1;
		mList.clear();
		getList(page, rows);
	}
	
}
