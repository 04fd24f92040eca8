/*
 * Shows a paged, pull-to-refresh list of workers in one of two modes chosen by the "car_owner"
 * intent extra: 2 lists blacklisted workers, and any other value lists the user's own workers.
 * onCreate looks up the views and then loads page 1. Pull-down resets page to 1 and sets
 * isRefresh, so the next success replaces mData; pull-up advances page, and that page's rows are
 * appended. Both loaders share mData, page, pageNumber and isRefresh, and each successful load
 * switches between the list and the no-data panel. Each row is a SwipeLayout whose hidden buttons
 * call MyApi to delete a worker, blacklist one or lift a block; some success handlers also drop
 * the row from mData.
 */
package com.garsano.yigongchezhu.section.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi.RequestCallBack;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.CircleImageView;
import com.garsano.yigongchezhu.general.widget.RatingBarView;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garsano.yigongchezhu.general.widget.pulltorefresh.PullToRefreshListView;
import com.garsano.yigongchezhu.section.home.maintainer.MainTainerDetailActivity;
import com.garsano.yigongchezhu.section.my.entity.CarOwnerEntity;
import com.garsano.yigongchezhu.section.my.entity.CarOwnerEntity.WorkerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own item-click and two-way refresh listener, and initUI registers this instance
 * for both.
 */
public class CarOwnerListActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView> {

	private PullToRefreshListView listview_car_owner;
	/**
	 * Holds the adapter bound now: in mode 2 a BlackAdapter that is made once, otherwise an
	 * anonymous adapter that initData rebuilds on every successful load.
	 */
	private BaseSwipeAdapter adapter;
	/**
	 * Shown in place of the list whenever mData is empty after a load or a removal.
	 */
	private RelativeLayout rl_nodata;
	/**
	 * Shown after a network error, and its button reloads page 1.
	 */
	private RelativeLayout rl_loding_failed;
	// 1: 我的技师, 2: 技师黑名单
	private int which;

	/**
	 * Collects rows across pages and is cleared only by a success that follows a refresh, so
	 * pulled-up pages are appended.
	 */
	private List<WorkerList> mData = new ArrayList<>();

	/**
	 * page is 1-based and is sent with rows, the page size, on every list request.
	 */
	int page = 1;
	int rows = 20;
	/**
	 * Total page count from the last successful response, and 0 before the first one.
	 */
	private int pageNumber;
	/**
	 * True when page 1 is being reloaded and false when a further page is appended. It decides
	 * whether onSuccess clears mData and whether onFailure rolls page back.
	 */
	boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_owner_list);
		// A missing extra defaults to 1, so any caller that does not pass 2 gets the own-workers
		// mode.
		which = getIntent().getIntExtra("car_owner", 1);
		// initUI must come before the load, because the callbacks use the views it looks up and it
		// also reads which to set the title.
		initUI();
		getExtra();

	}

	/**
	 * Starts the first load with page 1 and isRefresh false, which is enough because mData is
	 * still empty.
	 */
	private void getExtra() {
		if (which == 2) {
			initblackData();
		} else {
			initData();
		}

	}

	/**
	 * Requests one blacklist page, merges it into mData and binds or refreshes the BlackAdapter.
	 */
	private void initblackData() {
		MyApi.getInstance().myblackWorker(CarOwnerListActivity.this, page,
				rows, new RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {

						// Clearing before the append makes a pull-down reload replace the rows
						// rather than duplicate them.
						if (isRefresh) {
							mData.clear();
						}
						CarOwnerEntity data = (CarOwnerEntity) object;

						// Pull-up is enabled only while pages remain: page 1 of pageNumber 3 gives
						// BOTH, and onPullUpToRefresh drops back to PULL_FROM_START once the last
						// page is requested.
						pageNumber = data.content.pageNumber;
						if (page < pageNumber) {
							listview_car_owner.setMode(Mode.BOTH);
						}
						mData.addAll(data.content.workerList);
						if (mData.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							listview_car_owner.setVisibility(View.GONE);
						} else {
							rl_nodata.setVisibility(View.GONE);
							listview_car_owner.setVisibility(View.VISIBLE);
						}
						// BlackAdapter reads mData directly, so after the first load a notify is
						// enough to show new pages.
						if (adapter == null) {
							adapter = new BlackAdapter();
							listview_car_owner.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Ends the spinner of whichever pull started this load.
						listview_car_owner.onRefreshComplete();
						rl_loding_failed.setVisibility(View.GONE);
					}

					@Override
					public void onNetworkError() {
						// Hides the list behind the retry panel, whose button restarts from page
						// 1.
						rl_loding_failed.setVisibility(View.VISIBLE);
						listview_car_owner.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						listview_car_owner.onRefreshComplete();
						// Undoes the increment made by onPullUpToRefresh so that the same page is
						// asked for again, and re-enables pull-up, which that increment may have
						// turned off. For example, a failed fetch of page 3 sets page back to 2.
						if (!isRefresh && page > 1) {
							page--;
							listview_car_owner.setMode(Mode.BOTH);
						}
						ToastUtil.toastShow(CarOwnerListActivity.this, msg);
					}
				});
	}

	/**
	 * Loads one page of the user's own workers, then builds and binds a new row adapter on every
	 * success instead of notifying the old one.
	 */
	private void initData() {
		MyApi.getInstance().myWorker(CarOwnerListActivity.this, page, rows,
				new RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						CarOwnerEntity data = (CarOwnerEntity) object;
						if (isRefresh) {
							mData.clear();
						}
						pageNumber = data.content.pageNumber;
						mData.addAll(data.content.workerList);
						if (page < pageNumber) {
							listview_car_owner.setMode(Mode.BOTH);
						}
						if (mData.size() == 0) {
							rl_nodata.setVisibility(View.VISIBLE);
							listview_car_owner.setVisibility(View.GONE);
						} else {
							rl_nodata.setVisibility(View.GONE);
							listview_car_owner.setVisibility(View.VISIBLE);
						}
						rl_loding_failed.setVisibility(View.GONE);
						listview_car_owner.onRefreshComplete();
						adapter = new BaseSwipeAdapter() {

							// Overwritten on every fillValues call, so it holds the rating bar of
							// the row bound last, not one per row.
							private RatingBarView worker_star;

							// Rows read mData by position, so item ids and getItem are not used.
							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public Object getItem(int position) {
								return null;
							}

							@Override
							public int getCount() {
								return mData.size();
							}

							// Must match the SwipeLayout id in list_item_car_owner, because
							// generateView finds the layout by this id.
							@Override
							public int getSwipeLayoutResourceId(int position) {
								return R.id.swipe;
							}

							// Inflates a row and attaches its listeners once per new view, while
							// fillValues binds the data for each position.
							@Override
							public View generateView(final int position,
									ViewGroup parent) {
								View view = getLayoutInflater().inflate(
										R.layout.list_item_car_owner, parent,
										false);
								final SwipeLayout swipeLayout = (SwipeLayout) view
										.findViewById((getSwipeLayoutResourceId(position)));

								swipeLayout.addSwipeListener(new SimpleSwipeListener() {
									@Override
									public void onOpen(SwipeLayout layout) {
										super.onOpen(layout);

									}
								});

								TextView trash = ((TextView) view
										.findViewById(R.id.trash));

								TextView add_black_list = (TextView) view
										.findViewById(R.id.add_black_list);
								// In blacklist mode the delete button is hidden and the other
								// button becomes the unblock action.
								if (which == 2) {
									trash.setVisibility(View.GONE);
									add_black_list.setText("解除\n黑名单");
								}

								trash.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The worker is read from the tag set in fillValues, so it
										// matches the row as it is currently bound.
										final WorkerList item = (WorkerList) v.getTag();
										MyApi.getInstance().delWorker(
												CarOwnerListActivity.this,
												item.workerId,
												new RequestCallBack() {

													@Override
													public void onSuccess(
															int code,
															String msg,
															Object object) {
														ToastUtil.toastShow(
																CarOwnerListActivity.this,
																"删除成功");
														// The row is removed by object, not by index, so the
														// right entry goes even if positions shifted while
														// the request was running.
														mData.remove(item);
														adapter.notifyDataSetChanged();
														// Deleting the last row brings up the no-data panel.
														if (mData.size() == 0) {
															rl_nodata
																	.setVisibility(View.VISIBLE);
															listview_car_owner
																	.setVisibility(View.GONE);
														} else {
															rl_nodata
																	.setVisibility(View.GONE);
															listview_car_owner
																	.setVisibility(View.VISIBLE);
														}
													}

													@Override
													public void onNetworkError() {
													}

													@Override
													public void onFailure(
															int code,
															String msg,
															Object object) {
													}
												});
										// The swipe closes at once, without waiting for the
										// response.
										swipeLayout.close();
									}
								});
								add_black_list
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												final WorkerList item = (WorkerList) v.getTag();
												// Mode 1 blacklists the worker and, on success,
												// removes it from this list.
												if (which == 1) {
													MyApi.getInstance()
															.addBlack(
																	CarOwnerListActivity.this,
																	item.workerId,
																	new RequestCallBack() {

																		@Override
																		public void onSuccess(
																				int code,
																				String msg,
																				Object object) {
																			ToastUtil
																					.toastShow(
																							CarOwnerListActivity.this,
																							"加入黑名单成功");
																			mData.remove(item);
																			adapter.notifyDataSetChanged();
																			if (mData
																					.size() == 0) {
																				rl_nodata
																						.setVisibility(View.VISIBLE);
																				listview_car_owner
																						.setVisibility(View.GONE);
																			} else {
																				rl_nodata
																						.setVisibility(View.GONE);
																				listview_car_owner
																						.setVisibility(View.VISIBLE);
																			}
																		}

																		@Override
																		public void onNetworkError() {

																		}

																		@Override
																		public void onFailure(
																				int code,
																				String msg,
																				Object object) {

																		}
																	});
												} else if (which == 2) {
													// Mode 2 sends the workerId at the position captured
													// when this view was generated.
													MyApi.getInstance()
															.delBlack(
																	CarOwnerListActivity.this,
																	mData.get(
																			position).workerId,
																	new RequestCallBack() {

																		@Override
																		public void onSuccess(
																				int code,
																				String msg,
																				Object object) {
																			ToastUtil
																					.toastShow(
																							CarOwnerListActivity.this,
																							"解除黑名单成功");
																			adapter.notifyDataSetChanged();
																		}

																		@Override
																		public void onNetworkError() {

																		}

																		@Override
																		public void onFailure(
																				int code,
																				String msg,
																				Object object) {

																		}
																	});
												}

												// The row closes as soon as the request is sent.
												swipeLayout.close();
											}
										});

								return view;
							}

							// Fills in the row, and tags both action buttons with the row's
							// WorkerList so their click handlers can read it back.
							@Override
							public void fillValues(int position, View convertView) {
								WorkerList workerList = mData.get(position);
								convertView.findViewById(R.id.trash).setTag(workerList);
								convertView.findViewById(R.id.add_black_list).setTag(workerList);
								CircleImageView iv_head = (CircleImageView) convertView
										.findViewById(R.id.circleImageView1);
								TextView tv_name = (TextView) convertView
										.findViewById(R.id.tv_name);
								TextView tv_parts = (TextView) convertView
										.findViewById(R.id.tv_parts);
								TextView tv_completenum = (TextView) convertView
										.findViewById(R.id.tv_completenum);
								worker_star = (RatingBarView) convertView
										.findViewById(R.id.worker_star);
								// The server's avatar path is appended to ApiConfig.IMAGE_URL to
								// form the image address.
								AsyncImageLoader.setAsynAvatarImagesInfo(
										iv_head, ApiConfig.IMAGE_URL
												+ workerList.workerHeadimg);
								tv_name.setText(workerList.workerName
										+ "[已认证]");
								tv_parts.setText(workerList.goodAt);
								worker_star.setClickable(false);
								// A zero rating is written back into the entity as 1, so the bar
								// shows at least one star and the stored value changes as well.
								if (workerList.star == 0) {
									workerList.star = 1;
								}
								worker_star.setStar(workerList.star, false);
								tv_completenum.setText("已结" + workerList.jiedanCounts + "单");
							}
						};
						// Binding the new adapter replaces the previous one, which still holds a
						// reference to the same mData.
						listview_car_owner.setAdapter(adapter);
					}

					@Override
					public void onNetworkError() {
						rl_loding_failed.setVisibility(View.VISIBLE);
						listview_car_owner.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						listview_car_owner.onRefreshComplete();
						if (!isRefresh && page > 1) {
							page--;
							listview_car_owner.setMode(Mode.BOTH);
						}
						ToastUtil.toastShow(CarOwnerListActivity.this, msg);
					}
				});
		// This runs as soon as the request is sent, before any response, so it only redraws the
		// current adapter with the current mData.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Sets the title for the mode, finds the list and its two status panels, and attaches the
	 * refresh, click and retry listeners.
	 */
	private void initUI() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的技师");
		if (which == 2) {
			title_name.setText("技师黑名单");
		} else {
			title_name.setText("我的技师");
		}

		listview_car_owner = (PullToRefreshListView) findViewById(R.id.listview_car_owner);
		// The list starts with pull-down only, and a load turns on pull-up when it reports further
		// pages.
		listview_car_owner.setMode(Mode.PULL_FROM_START);
		listview_car_owner.setOnRefreshListener(this);
		listview_car_owner.setOnItemClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		// Retry resets to page 1 as a refresh, so the success handler replaces mData rather than
		// appending to it.
		btn_loding_failed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isRefresh = true;
				page = 1;
				isRefresh = true;
				page = 1;
				if (which == 2) {
					initblackData();
				} else {
					initData();
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Blacklisted workers do not open a detail screen.
		if (which != 2) {
			Intent intent = new Intent(CarOwnerListActivity.this,
					MainTainerDetailActivity.class);
			// The click position is one ahead of the mData index because of the list's header row,
			// so tapping the first worker gives position 1 and index 0.
			WorkerList workerList = mData.get(position - 1);
			// The detail screen's workerId extra is filled from merchantId.
			intent.putExtra("workerId", workerList.merchantId);
			intent.putExtra("workerName", workerList.workerName + "[已认证]");
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads from page 1 and replaces mData when the response arrives.
		isRefresh = true;
		page = 1;
		if (which == 2) {
			initblackData();
		} else {
			initData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request, and onFailure takes it back if the request fails.
		isRefresh = false;
		page++;
		// Once the requested page reaches pageNumber, pull-up is turned off. For example, with
		// pageNumber 2, requesting page 2 leaves pull-down only.
		if (page >= pageNumber) {
			listview_car_owner.setMode(Mode.PULL_FROM_START);
		}
		if (which == 2) {
			initblackData();
		} else {
			initData();
		}
	}

	/**
	 * Row adapter for blacklist mode, and it reads mData directly so new pages only need a notify.
	 */
	class BlackAdapter extends BaseSwipeAdapter {

		private RatingBarView worker_star;

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.list_item_car_owner, parent, false);
			final SwipeLayout swipeLayout = (SwipeLayout) view
					.findViewById((getSwipeLayoutResourceId(position)));

			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					super.onOpen(layout);

				}
			});

			TextView trash = ((TextView) view.findViewById(R.id.trash));

			TextView add_black_list = (TextView) view
					.findViewById(R.id.add_black_list);
			// BlackAdapter is bound only in mode 2, so this branch always hides the delete button
			// here.
			if (which == 2) {
				trash.setVisibility(View.GONE);
				add_black_list.setText("解除\n黑名单");
			}

			trash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			add_black_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The worker comes from the tag that fillValues set, so it matches the row as
					// it is currently bound.
					final WorkerList item = (WorkerList) v.getTag();
					if (which == 1) {
						MyApi.getInstance().addBlack(CarOwnerListActivity.this,
								mData.get(position).workerId,
								new RequestCallBack() {

									@Override
									public void onSuccess(int code, String msg,
											Object object) {
										ToastUtil.toastShow(
												CarOwnerListActivity.this,
												"加入黑名单成功");
										adapter.notifyDataSetChanged();
									}

									@Override
									public void onNetworkError() {

									}

									@Override
									public void onFailure(int code, String msg,
											Object object) {

									}
								});
					} else if (which == 2) {
						MyApi.getInstance().delBlack(CarOwnerListActivity.this,
								item.workerId,
								new RequestCallBack() {

									@Override
									public void onSuccess(int code, String msg,
											Object object) {
										ToastUtil.toastShow(
												CarOwnerListActivity.this,
												"解除黑名单成功");
										// The unblocked worker leaves the blacklist view, and an
										// empty list brings up the no-data panel.
										mData.remove(item);
										adapter.notifyDataSetChanged();
										if (mData.size() == 0) {
											rl_nodata
													.setVisibility(View.VISIBLE);
											listview_car_owner
													.setVisibility(View.GONE);
										} else {
											rl_nodata.setVisibility(View.GONE);
											listview_car_owner
													.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onNetworkError() {

									}

									@Override
									public void onFailure(int code, String msg,
											Object object) {

									}
								});
					}

					// The swipe closes right after the request is sent.
					swipeLayout.close();
				}
			});

			return view;
		}

		@Override
		public void fillValues(int position, View convertView) {
			WorkerList workerList = mData.get(position);
			// Only the unblock button gets a tag, because the delete button is hidden in this
			// mode.
			convertView.findViewById(R.id.add_black_list).setTag(workerList);
			CircleImageView iv_head = (CircleImageView) convertView
					.findViewById(R.id.circleImageView1);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_parts = (TextView) convertView
					.findViewById(R.id.tv_parts);
			TextView tv_completenum = (TextView) convertView
					.findViewById(R.id.tv_completenum);
			worker_star = (RatingBarView) convertView
					.findViewById(R.id.worker_star);
			AsyncImageLoader.setAsynAvatarImagesInfo(iv_head,
					ApiConfig.IMAGE_URL + workerList.workerHeadimg);
			tv_name.setText(workerList.workerName + "[已认证]");
			tv_parts.setText(workerList.goodAt);
			worker_star.setClickable(false);
			// As in the other adapter, a zero rating is stored back as 1 before it is drawn.
			if (workerList.star == 0) {
				workerList.star = 1;
			}
			worker_star.setStar(workerList.star, false);
			tv_completenum.setText("已结" + workerList.jiedanCounts + "单");
		}
	}
}
