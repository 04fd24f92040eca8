/*
 * Shows a bottom-styled dialog that lists the text of each given reason and reports the tapped
 * one. A row tap passes the matching reason id and text to the callback and closes the dialog,
 * while the cancel view only closes it. The callback is read at tap time, so setCallBack works
 * whether it is called before or after showDialog.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.section.home.entity.GoodReasonEntity;

import java.util.List;

/**
 * 订单申请退款
 *
 */
public class ApplyReturnMoneyReasonDialog implements View.OnClickListener{
	 private String[] array = {"拍错/订单信息错误	","不想要了","未按约定时间发货","其他",};

	private Dialog dialog;
	private ApplyReturnMoneyReasonDialogCallBack mCallBack;
	private Context context;
	private ListView lv;
	private ArrayAdapter<String> adapter;
	List<GoodReasonEntity.ReasonInfo> reasonList;


	public Dialog showDialog(Context context,final List<GoodReasonEntity.ReasonInfo> reasonlist) {
		this.context = context;
		this.reasonList = reasonlist;
		this.dialog = new Dialog(this.context, R.style.dialog_bottom);
		dialog.setContentView(R.layout.dialog_return_money_reason_layout);
		// The array is rebuilt at the list's size, so row positions match list indexes; an empty
		// list gives an empty ListView, and a null list throws here.
		array=new String[reasonList.size()];
		for (int i = 0; i < reasonList.size(); i++) {
			array[i]=reasonList.get(i).content;
		}
		lv = (ListView) this.dialog.findViewById(R.id.lv);
		adapter = new ArrayAdapter<String>(context, R.layout.view_apply_return_money_reason_item, array);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mCallBack != null) {
					// The same position indexes both reasonlist and array, which were filled in
					// the same order, so id and text always belong to the same reason.
					mCallBack.handle(reasonlist.get(position).reasonId,array[position]);
				}
				dialog.dismiss();
			}

		});
		// 取消
		dialog.findViewById(R.id.cancel).setOnClickListener(this);
		dialog.show();
		return dialog;
	}


	public void setCallBack(
			ApplyReturnMoneyReasonDialogCallBack callBack) {
		this.mCallBack = callBack;
	}

	public interface ApplyReturnMoneyReasonDialogCallBack {
		public void handle(String reasonId,String content);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel view is registered with this listener, so any other id falls through
		// with no effect.
		switch (v.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
