/*
 * Binds each follow-up record in a list row: its formatted time, its text, who wrote it, and a
 * grid of its pictures. convert fills the three text views, then waits until the detail view has
 * been laid out before re-splitting its text, because the split needs the measured TextView. The
 * pics string is split by StrToArray into picture names. The inner GridAdapter shows each name as
 * a 200 by 200 thumbnail, and tapping a thumbnail opens BigImageActivity with that picture's name.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.commonadapter.CommonAdapter;
import com.garsano.yigongchezhu.general.commonadapter.ViewHolder;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.DateFormatUtils;
import com.garsano.yigongchezhu.general.util.ImageSizeUtils;
import com.garsano.yigongchezhu.general.util.StrToArray;
import com.garsano.yigongchezhu.general.util.TextViewAutoSplit;
import com.garsano.yigongchezhu.general.widget.NoScrollGridView;
import com.garsano.yigongchezhu.general.widget.SquareImageView;
import com.garsano.yigongchezhu.section.home.entity.ReturnDetailRecordModel;
import com.garsano.yigongchezhu.section.my.BigImageActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ReturnDetailRecordAdapter extends CommonAdapter<ReturnDetailRecordModel.TrackInfo> {
	private Context mContext;
	/**
	 * Reassigned on every convert call, so it holds only the grid adapter of the row bound most
	 * recently.
	 */
	private GridAdapter adapter;

	public ReturnDetailRecordAdapter(Context context, List<ReturnDetailRecordModel.TrackInfo> mDatas, int layoutId) {
		super(context, mDatas, layoutId);
		this.mContext = context;
	}

	@Override
	public void convert(ViewHolder helper, ReturnDetailRecordModel.TrackInfo item, int position) {
		TextView tv_return_record_time = (TextView) helper.getView(R.id.tv_return_record_time);//回访记录的时间
		final TextView tv_return_record_detail = (TextView) helper.getView(R.id.tv_return_record_detail);//回访记录的详情
		TextView tv_return_record_belong = (TextView) helper.getView(R.id.tv_return_record_belong);//1是客服0是买家
		
		tv_return_record_time.setText(""+ DateFormatUtils.formatWithYMDHms(item.time));
		
		tv_return_record_detail.setText(""+item.content);
		// autoSplitText works from the view's laid-out size, which is not known yet while binding,
		// so the split runs in the first global layout pass instead.
		tv_return_record_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {
            	// Removed first: setText below triggers another layout, and a listener still
            	// registered would split the text again on every pass.
            	tv_return_record_detail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            	String newText = TextViewAutoSplit.autoSplitText(tv_return_record_detail);
            	// An empty result keeps the text already set above.
            	if(!TextUtils.isEmpty(newText)){
            		tv_return_record_detail.setText(newText);
            	}
            }
        });
		
		// Only 0 shows the buyer label; any other value, not just 1, shows customer service.
		if(item.type == 0){
			tv_return_record_belong.setText("买家");
		}else{
			tv_return_record_belong.setText("客服");
		}
		
		NoScrollGridView nsgvPic = (NoScrollGridView) helper.getView(R.id.nsgvPic);
		String picString = item.pics;
		AppLog.debug("", "picString:" + picString);
		final List<String> mList = new ArrayList<String>();
		mList.clear();
		// A null or empty string still gets a fresh empty adapter, so a recycled row does not keep
		// showing the previous record's pictures; no click listener is set since there are no
		// cells.
		if ("".equals(picString) || picString == null) {
			adapter = new GridAdapter(mContext, mList, R.layout.view_gridview_item);
			nsgvPic.setAdapter(adapter);
		} else {
			String[] strArray = StrToArray.convertStrToArray(picString);
			for (int i = 0; i < strArray.length; i++) {
				mList.add(strArray[i]);
			}
			adapter = new GridAdapter(mContext, mList, R.layout.view_gridview_item);
			nsgvPic.setAdapter(adapter);
			// The listener reads mList, the list created for this row, so position indexes the
			// same names the grid shows; the extra carries the bare name, not the full URL built
			// in GridAdapter.
			nsgvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, BigImageActivity.class);
					intent.putExtra("imageurl", mList.get(position));
					mContext.startActivity(intent);
				}
			});
		}
	}

	public class GridAdapter extends CommonAdapter<String> {
		public GridAdapter(Context context, List<String> mDatas, int layoutId) {
			super(context, mDatas, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, String item, int position) {
			SquareImageView ivPic = (SquareImageView) helper.getView(R.id.ivPic);
			// The full URL joins the image host, a slash, the stored name and the size suffix for
			// 200 by 200, e.g. host/abc.jpg followed by that suffix.
			AsyncImageLoader.setAsynAvatarImagesInfo(ivPic, ApiConfig.IMAGE_URL + "/" + item + ImageSizeUtils.setIamgeString(200, 200));
		}
	}

}
