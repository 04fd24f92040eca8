/*
 * Shows a single-choice list whose content depends on the integer "display" extra. Type 8 loads
 * banks, type 7 loads faults, and types 14 and 15 load vehicle types or models. The pick is
 * returned to the caller through setResult and the activity then finishes. All four modes share
 * one anonymous adapter, which re-reads the type field and the current list field on every call,
 * so each callback only has to swap a list and notify. A free-text entry panel returns typed text
 * under the same "item_text" key.
 */
package com.garsano.yigongchezhu.section.my.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.widget.CustomView;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.BankListEntity;
import com.garsano.yigongchezhu.section.my.entity.ListDisplayEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ListDisplayActivity extends BaseActivity implements CustomView.OnLoadStateLinstener{

	private List<String> mData = new ArrayList<String>();
	/**
	 * Replaced wholesale by getBankList's response rather than appended to, so the adapter must
	 * read this field each time instead of caching the list.
	 */
	private List<BankListEntity.BankListDetail> mBankList = new ArrayList<BankListEntity.BankListDetail>();
	/**
	 * Shared by types 7, 14 and 15, which all read their rows from the same entity content.
	 */
	private List<ListDisplayEntity.DisplayDetail> mList = new ArrayList<ListDisplayEntity.DisplayDetail>();
	/**
	 * Defaults to -1 when the extra is absent, which falls through to mData in the adapter.
	 */
	private int type;
	private BaseAdapter adapter;
	
	private int return_type;
	
	/**
	 * Sent as strings with the bank request; nothing here changes them, so only the first 20 banks
	 * are requested.
	 */
	private int page = 1;
	private int rows = 20;
	/**
	 * Holds the caller's previously chosen typeId until getCarType's callback turns it into a row
	 * index string, or null when no row matches.
	 */
	private String historyPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_display);
		
		initUI();
		initData();
	}
	
	private void initData() {
	}
	
	private void initUI() {
		
		// Must be read before the adapter is built, because getItem and getCount branch on it.
		type = getIntent().getIntExtra("display", -1);
		
		LinearLayout linear_custom_et = (LinearLayout) findViewById(R.id.linear_custom_et);
		EditText et_custom = (EditText) findViewById(R.id.et_custom);
		TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Trimmed so surrounding spaces typed by the user are not returned to the caller.
				data.putExtra("item_text", ((EditText)findViewById(R.id.et_custom)).getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		// Separate ifs are used, but at most one matches because each tests a distinct value.
		if (type == 8) {
			((TextView) findViewById(R.id.title_name)).setText("选择开户行");
			linear_custom_et.setVisibility(View.GONE);
			getBankList();
		}
		if (type == 7) {
			linear_custom_et.setVisibility(View.GONE);
			((TextView) findViewById(R.id.title_name)).setText("故障类型");
			getFaultList();
		}
		if (type == 14) {
			((TextView) findViewById(R.id.title_name)).setText("选择类型");
			historyPosition = getIntent().getStringExtra("item_text");
			// The first argument selects types (0) or models (1); models also need the brand id
			// passed in by the caller.
			getCarType(0, "");
		}
		if (type == 15) {
			((TextView) findViewById(R.id.title_name)).setText("选择型号");
			historyPosition = getIntent().getStringExtra("item_text");
			getCarType(1, getIntent().getStringExtra("item_textbrandid"));
		}
		ListView listView = (ListView) findViewById(R.id.listview_virtual);
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list supplies one, otherwise builds a new
				// ChoiceView.
				ChoiceView view = null;
				if (convertView == null) {
					view = new ChoiceView(ListDisplayActivity.this);
				} else {
					view = (ChoiceView) convertView;
				}
				view.setImageVisibility(View.GONE);
				view.setText(getItem(position));
				if (!TextUtils.isEmpty(historyPosition)) {
					Log.e(historyPosition);
					// Before getCarType converts it, historyPosition is a typeId, but the list is
					// still empty then, so no row is drawn. For example, "3" checks row 3.
					if (Integer.parseInt(historyPosition) == position) {
						Log.e("setChecked");
						view.setChecked(true);
					};
				}
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				// Ids are not used; the click handler works from position instead.
				return 0;
			}
			
			@Override
			public String getItem(int position) {
				if (type == 8) {
					return mBankList.get(position).getBankName();
				} else if (type == 7) {
					return mList.get(position).faultName;
				} else if (type == 14 || type == 15) {
					return mList.get(position).typeName;
				} else {
					return mData.get(position);
				}
				
			}
			
			@Override
			public int getCount() {
				if (type == 8) {
					return mBankList.size();
				} else if (type == 7 || type == 14 || type == 15) {
					return mList.size();
				} else {
					return mData.size();
				}
			}
		};
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row text equals getItem(position) for the same mode, so it is read from the
				// view.
				String text = ((ChoiceView)view).getText();
				if (type == 8) {
					Intent data = new Intent();
					// The bank id is taken from the list at the clicked position, while the name
					// comes from the row.
					data.putExtra("bankid", mBankList.get(position).getBankId());
					data.putExtra("bankname", text);
					setResult(RESULT_OK, data);
					finish();
				} else if (type == 7) {
					Intent data = new Intent();
					data.putExtra("item_text", text);
					setResult(RESULT_OK, data);
					finish();
				} else if (type == 14 || type == 15) {
					Intent data = new Intent();
					data.putExtra("item_text", text);
					data.putExtra("item_id", mList.get(position).typeId);
					setResult(RESULT_OK, data);
					finish();
				}
				
			}
		});
	}
	
	private void getBankList() {
		MyApi.getInstance().getBankList(this, ""+page, ""+rows, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				BankListEntity.Content entity = ((BankListEntity)object).getContent();
				// Assigning a new list and calling notifyDataSetChanged is enough, since getCount
				// reads mBankList on every call.
				mBankList = entity.getBankList();
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNetworkError() {
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
	}
	
	private void getFaultList() {
		HomeApi.getInstance().faultType1(this, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ListDisplayEntity entity = (ListDisplayEntity)object;
				// Failures and network errors leave the list empty, so the screen just shows no
				// rows.
				mList = entity.content;
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onNetworkError() {
				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				
			}
		});
	}
	
	
	private void getCarType(int type, String brandId) {
		HomeApi.getInstance().getcarTypeOrModel1(this, type, brandId, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ListDisplayEntity entity = (ListDisplayEntity)object;
				mList = entity.content;
				// Example: with historyPosition "42" and rows whose typeIds are "17" and "42", the
				// loop stops at i = 1 and stores "1". With no match, null is stored, which
				// disables checking.
				if (!TextUtils.isEmpty(historyPosition)) {
					String matchedPosition = null;
					for (int i = 0; i < mList.size(); i++) {
						String typeId = mList.get(i).typeId;
						if (historyPosition.equals(typeId)) {
							matchedPosition = String.valueOf(i);
							break;
						}
					}
					historyPosition = matchedPosition;
				}
				adapter.notifyDataSetChanged();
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
	public void onLoadData() {
		// Clears the bank rows before re-requesting, so the list is empty until the response
		// replaces it.
		if (type == 8) {
			mBankList.clear();
			getBankList();
		} else if (type == 7) {
		}
	}
}
