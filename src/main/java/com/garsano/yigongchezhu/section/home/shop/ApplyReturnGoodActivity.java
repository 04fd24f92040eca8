/*
 * Shows a form for asking a refund (intenttype 1) or a goods return (any other value) on one order
 * item, optionally prefilled from an existing request when the "isedit" extra is set. onCreate
 * binds the views from intent extras, installs the photo grid and, in edit mode, loads the saved
 * request; tapping the reason view fetches a reason list and shows a picker that stores reasonId.
 * Picked photos whose path starts with "upload" are kept as server paths, the rest are decoded and
 * uploaded, and MyHandler appends each returned address to the comma-terminated picUrl while
 * uploadingCount tracks uploads still running. Submitting checks the reason and that no upload is
 * pending, trims picUrl's last comma, sends the request and then opens the details screen.
 */
package com.garsano.yigongchezhu.section.home.shop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.imagelook.ui.ImagePagerActivity;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity1;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.GoodReasonEntity;
import com.garsano.yigongchezhu.section.home.entity.ReturnDetailRecordModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class ApplyReturnGoodActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TextView tvReason;
	private EditText etExplain;
	private Button btnSure;

	/**
	 * Starts empty so btnSure rejects submission until a reason is picked in a dialog or loaded
	 * from the saved request; numeric ids are stored as strings.
	 */
	private String reasonId = "";
	private String remark;
	/**
	 * Set to "1" only in edit mode; otherwise it stays null and is passed unchanged to both submit
	 * calls.
	 */
	private String type;
	/**
	 * Read from the "goodId" extra; it is the key for loading the saved request, for submitting,
	 * and is forwarded to the details screen as "recordId".
	 */
	private String recordId;
	TextView tv_item_name;
	TextView tv_item_guaranteed;
	TextView tv_item_money;
	ImageView iv_fitting_image;
	TextView tvreturnmoney;
	TextView tvreturnmoney2;
	boolean isedit;
	List<GoodReasonEntity.ReasonInfo> reasonList;
	private GridAdapter gridAdapter;
	private GridView picGridview;
	private Bitmap bitmap;
	public ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Comma-terminated list of uploaded addresses, e.g. "upload/a.jpg,upload/b.jpg,"; btnSure
	 * drops the final comma before sending.
	 */
	private String picUrl;
	/**
	 * Incremented for each upload started in uploadAvatar and decremented in MyHandler; btnSure
	 * refuses to submit while it is above zero.
	 */
	private int uploadingCount;
	int intenttype;
	private TextView tvType;

	/**
	 * Reads every intent extra once; missing extras default to false, 0, money 0.0 and quantity 1.
	 */
	private void bindViews() {
		TextView title_name = (TextView)findViewById(R.id.title_name);
		etExplain = (EditText) findViewById(R.id.etExplain);
		String goodName=getIntent().getStringExtra("goodName");
		String mainPic=getIntent().getStringExtra("mainPic");
		 recordId=getIntent().getStringExtra("goodId");
		 isedit=getIntent().getBooleanExtra("isedit", false);
		 intenttype=getIntent().getIntExtra("intenttype", 0);
		int shopnum=getIntent().getIntExtra("shopnum",1);
	    picGridview = (GridView) findViewById(R.id.picGridview);
		tv_item_name=(TextView)findViewById(R.id.tv_item_name);
		tv_item_guaranteed=(TextView)findViewById(R.id.tv_item_guaranteed);
		tv_item_money=(TextView)findViewById(R.id.tv_item_money);
		tvreturnmoney=(TextView)findViewById(R.id.tvreturnmoney);
		tvreturnmoney2=(TextView)findViewById(R.id.tvreturnmoney2);
			double shopmoney=getIntent().getDoubleExtra("shopmoney", 0);
			double unitmoney=getIntent().getDoubleExtra("unitmoney", 0);
		tvType = (TextView) findViewById(R.id.tvType);
			// Edit mode is recorded in type before the titles are chosen, so the submit calls can
			// tell an edit from a first request.
			if(isedit)
			{
               type="1";
			}
		// Refund-only mode hides the photo grid, so no photos are picked or uploaded on that path.
		if(intenttype==1)
		{
			title_name.setText("申请退款");
			tvType.setText("类型：仅退款");
			picGridview.setVisibility(View.GONE);
			etExplain.setHint("申请退款的理由补充说明");
		}
		else
		{
			title_name.setText("申请售后");
			tvType.setText("类型：申请退货");
			etExplain.setHint("申请退货的理由补充说明");
		}
		// Runs after the mode-specific title so the edit title overrides it.
		if(isedit)
		{
			title_name.setText("修改申请");
		}
		tvReason = (TextView) findViewById(R.id.tvReason);
	    btnSure = (Button) findViewById(R.id.btnSure);
        tv_item_guaranteed.setText("¥"+ StringUtils.save2Money(unitmoney));
		tv_item_money.setText("x"+shopnum);
		tvreturnmoney.setText("¥"+ StringUtils.save2Money(shopmoney));
		iv_fitting_image=(ImageView)findViewById(R.id.iv_fitting_image);
		tv_item_name.setText(goodName);
		// The stored picture is a relative path, so the image base URL is prefixed before loading.
		AsyncImageLoader.setAsynImages(iv_fitting_image, ApiConfig.IMAGE_URL + mainPic);
		btnSure.setOnClickListener(this);
		tvReason.setOnClickListener(this);
		picGridview.setOnItemClickListener(this);
		picGridview.setOnItemLongClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_return_money_layout);
		bindViews();
		initData();
		// Asks for storage and camera access under request code 100; the answer reaches the
		// annotated methods below through onRequestPermissionsResult.
		PermissionGen
				.with(ApplyReturnGoodActivity.this)
				.addRequestCode(100)
				.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
				.request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// PermissionGen matches the request code to the method annotated with code 100 and calls
		// the success or fail one.
		PermissionGen.onRequestPermissionsResult(ApplyReturnGoodActivity.this,
				requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void locationSuccess() {

	}

	/**
	 * Only shows a toast; the photo grid stays usable, so later picking may still hit missing
	 * permissions.
	 */
	@PermissionFail(requestCode = 100)
	private void locationFail() {
		Toast.makeText(ApplyReturnGoodActivity.this,
                "相机或存储权限未打开，请在系统设置中打开权限", Toast.LENGTH_SHORT)
				.show();
	}
	private void initData() {
		// The adapter is given the same list object as mSelectPath, so entries added to it in
		// getNetData show after setData.
		gridAdapter = new GridAdapter(this, mSelectPath);
		picGridview.setAdapter(gridAdapter);


		if(isedit)
		{

			// Only edit mode loads the saved request; a new request starts with an empty form.
			getNetData();
		}

	}

	/**
	 * 获取退款退货
	 */
	private void getNetData()
	{
		// Refund-only requests come from getmoneydetail and carry returnMoneyReasonId; goods
		// returns use getgooddetail and returnGoodReasonId, so the two branches fill the same
		// views from different ids.
		if(intenttype==1)
		{
			HomeApi.getInstance().getmoneydetail(this,recordId, new BaseApi.RequestCallBack() {
				@Override
				public void onSuccess(int code, String msg, Object object) {
					ReturnDetailRecordModel entity = (ReturnDetailRecordModel) object;
					tv_item_name.setText(entity.content.orderRecord.goodName);
					AsyncImageLoader.setAsynImages(iv_fitting_image, ApiConfig.IMAGE_URL + entity.content.orderRecord.mainPic);
					tvReason.setText(entity.content.approve.reasonContent);
					String applyGoodPics = entity.content.approve.applyGoodPics;
					tv_item_money.setText("x"+entity.content.orderRecord.num);
					tvreturnmoney.setText("¥"+ StringUtils.save2Money(entity.content.orderRecord.totalAmount));
					tv_item_guaranteed.setText("¥"+ StringUtils.save2Money(entity.content.orderRecord.unitPrice));
					if(applyGoodPics!=null&&!applyGoodPics.equals(""))
					{
						// A stored value such as "upload/a.jpg,upload/b.jpg" becomes two grid
						// entries appended after any already present.
						String[] split = applyGoodPics.split(",");
						for(int i=0;i<split.length;i++)
						{
							mSelectPath.add(split[i]);
						}
					}

					reasonId = entity.content.approve.returnMoneyReasonId + "";
					etExplain.setText(entity.content.approve.introduction);
					gridAdapter.setData(mSelectPath);
				}

				// Failures and network errors leave the form as bindViews filled it.
				@Override
				public void onFailure(int code, String msg, Object object) {

				}

				@Override
				public void onNetworkError() {

				}
			});


		}
		else {
			HomeApi.getInstance().getgooddetail(this,recordId, new BaseApi.RequestCallBack() {
				@Override
				public void onSuccess(int code, String msg, Object object) {
					ReturnDetailRecordModel entity = (ReturnDetailRecordModel) object;

					tv_item_name.setText(entity.content.orderRecord.goodName);
					AsyncImageLoader.setAsynImages(iv_fitting_image, ApiConfig.IMAGE_URL + entity.content.orderRecord.mainPic);
					tvReason.setText(entity.content.approve.reasonContent);

					String applyGoodPics = entity.content.approve.applyGoodPics;
					tv_item_money.setText("x"+entity.content.orderRecord.num);
					tvreturnmoney.setText("¥"+ StringUtils.save2Money(entity.content.orderRecord.totalAmount));
					tv_item_guaranteed.setText("¥"+ StringUtils.save2Money(entity.content.orderRecord.unitPrice));
					// The goods branch also rebuilds picUrl from the saved photos, e.g. "x,y"
					// gives "x,y,", so an edit that adds nothing resubmits the same pictures.
					picUrl="";
					if(applyGoodPics!=null&&!applyGoodPics.equals(""))
					{
						String[] split = applyGoodPics.split(",");
						for(int i=0;i<split.length;i++)
						{
							mSelectPath.add(split[i]);
                           picUrl+=split[i]+",";
						}
					}

					// Appending "" turns the numeric reason id into the string btnSure checks.
					reasonId = entity.content.approve.returnGoodReasonId + "";
					etExplain.setText(entity.content.approve.introduction);
					gridAdapter.setData(mSelectPath);
				}

				@Override
				public void onFailure(int code, String msg, Object object) {

				}

				@Override
				public void onNetworkError() {

				}
			});
		}

	}

	private void setAdapter() {

	}

		@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
			btnSure();
			break;
		case R.id.tvReason:
			// The reason list shown depends on the mode, so ids from one list are never sent with
			// the other request type.
			if(intenttype==1)
			{
				getmoneyReasonlist();
			}
			else
			{
				getgoodReasonlist();
			}

			break;
		}
	}

	/**
	 * Checks run in order: a reason must be shown and reasonId set, then no upload may be pending;
	 * only then is the request sent.
	 */
	private void btnSure() {

		remark = etExplain.getText().toString();
		if (intenttype == 1) {
			if (TextUtils.isEmpty(tvReason.getText().toString())||reasonId.equals("")) {
				ToastUtil.toastShow(this, "请选择退款原因");
				return;
			}
		} else {
			if (TextUtils.isEmpty(tvReason.getText().toString())||reasonId.equals("")) {
				ToastUtil.toastShow(this, "请选择退货原因");
				return;
			}
		}
		// Submitting now would send a picUrl missing the addresses of photos still uploading.
		if (uploadingCount > 0) {
			ToastUtil.toastShow(this, "图片上传中，请稍候");
			return;
		}
		String pics = picUrl;
		if(!TextUtils.isEmpty(pics))
		{
			// Drops the trailing comma, e.g. "a.jpg,b.jpg," becomes "a.jpg,b.jpg"; an empty or
			// null picUrl is sent as it is.
			pics=pics.substring(0,pics.length()-1);
		}

		if (intenttype == 1) {
			HomeApi.getInstance().commitmoneyreturngood(this, recordId, reasonId,
					remark,pics,type, new BaseApi.RequestCallBack() {
						@Override
						public void onSuccess(int code, String msg, Object object) {
							// A details screen held in the static returnintence field is closed
							// first, so the new details screen opened below is the only one left.
							if (null !=ReturnGoodDetailsActivity.returnintence) {
								ReturnGoodDetailsActivity.returnintence.finish();
							}
							finish();
							if(isedit)
							{
								ToastUtil.toastShow(ApplyReturnGoodActivity.this, "修改成功");
							}else{
								ToastUtil.toastShow(ApplyReturnGoodActivity.this, "提交成功");
							}

							Intent intent = new Intent(ApplyReturnGoodActivity.this, ReturnGoodDetailsActivity.class);
							intent.putExtra("recordId",recordId);
							intent.putExtra("intenttype",intenttype);
							startActivity(intent);
						}

						@Override
						public void onFailure(int code, String msg, Object object) {

						}

						@Override
						public void onNetworkError() {

						}
					});
		} else {
			// Same flow as the refund branch through the goods endpoint; here the toast and new
			// screen come before finish.
			HomeApi.getInstance().commitreturngood(this, recordId, reasonId,
					remark, pics,type, new BaseApi.RequestCallBack() {
						@Override
						public void onSuccess(int code, String msg, Object object) {
							if(isedit)
							{
								ToastUtil.toastShow(ApplyReturnGoodActivity.this, "修改成功");
							}else{
								ToastUtil.toastShow(ApplyReturnGoodActivity.this, "提交成功");
							}
							if (null!= ReturnGoodDetailsActivity.returnintence) {
								ReturnGoodDetailsActivity.returnintence.finish();
							}

							Intent intent = new Intent(ApplyReturnGoodActivity.this, ReturnGoodDetailsActivity.class);
							intent.putExtra("recordId",recordId);
							intent.putExtra("intenttype",intenttype);
							startActivity(intent);
							finish();
						}

						@Override
						public void onFailure(int code, String msg, Object object) {

						}

						@Override
						public void onNetworkError() {

						}
					});
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   final int position, long id) {
		// The condition reduces to a non-empty list and a position other than mSelectPath.size():
		// with three photos, positions 0 to 2 open the delete dialog and position 3 falls through.
		if (mSelectPath.size() != 0
				&& (mSelectPath.size() <= 0 || position != mSelectPath.size())) {
			// 长按已有图片时确认删除，并重新整理图片地址
			MyDialog dialog = new MyDialog();
			dialog.showDialog(this, "确定要删除该图片吗？");
			dialog.setCallBack(new MyDialog.DialogCallBack() {

				@Override
				public void handle() {
					// After removing the photo, picUrl is rebuilt from the whole list: server
					// paths are copied, local files are decoded and uploaded again.
					mSelectPath.remove(position);
					gridAdapter.setData(mSelectPath);

					picUrl="";
					for (int i = 0; i < mSelectPath.size(); i++) {

						// The first six characters tell an uploaded server path from a local file.
						if (mSelectPath.get(i).substring(0, 6).equals("upload")) {
							picUrl += mSelectPath.get(i) + ",";
						}
						else {
							String picturePath = mSelectPath.get(i).replace(
									"sdcard://", "");
							AppLog.debug("picturePath", picturePath);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// A sample size above 1 makes the decoder return a smaller bitmap than
							// the file, which keeps upload size and memory down.
							opts.inSampleSize = 5;
							bitmap = BitmapFactory.decodeFile(picturePath, opts);
							uploadAvatar(bitmap);
						}
					}



				}

				@Override
				public void cancelHandle() {
				}
			});

		}
		// Returning true consumes the long press so onItemClick does not also run.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same test as the long press: an existing photo opens the preview with request code 2,
		// any other cell opens the picker with request code 1.
		if (mSelectPath.size() != 0
				&& (mSelectPath.size() <= 0 || position != mSelectPath.size())) {
			// 点击已有图片时进入预览
			Intent intent = new Intent(ApplyReturnGoodActivity.this,
					ImagePagerActivity.class);
				intent.putExtra("image_urls", mSelectPath);
			intent.putExtra("image_index", position);
				intent.putExtra("isCheck", true);
			startActivityForResult(intent, 2);
		}
		else {
			Intent intent = new Intent(this,
					MultiImageSelectorActivity1.class);
			// 是否显示拍摄图片
			intent.putExtra("show_camera", true);
			// 最大可选择图片数量
			intent.putExtra("max_select_count", 5);
			// 选择模式
			intent.putExtra("select_count_mode", 1);
			// 默认选择
			if (mSelectPath != null && mSelectPath.size() > 0) {
				intent.putExtra("default_list", mSelectPath);
			}

			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//添加图片返回
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case 1:
					// 获取返回的图片列表
					mSelectPath = data
							.getStringArrayListExtra("select_result");
					AppLog.debug("", "mSelectPath------------" + mSelectPath.toString() + "----"+mSelectPath.size());

					// A new adapter is needed because mSelectPath now refers to the list returned
					// by the picker, not the one the old adapter holds.
					gridAdapter = new GridAdapter(this, mSelectPath);
					picGridview.setAdapter(gridAdapter);

					// picUrl restarts empty and is rebuilt: server paths are copied now, local
					// paths are added later by MyHandler as each upload returns.
					picUrl="";
					for (int i = 0; i < mSelectPath.size(); i++) {

						if (mSelectPath.get(i).substring(0, 6).equals("upload")) {
							picUrl += mSelectPath.get(i) + ",";
						}
						else {
							String picturePath = mSelectPath.get(i).replace(
									"sdcard://", "");
							AppLog.debug("picturePath", picturePath);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 5;
							bitmap = BitmapFactory.decodeFile(picturePath, opts);
							uploadAvatar(bitmap);
						}
					}

					break;
				case 2:
					// 编辑返回
					mSelectPath.clear();
					// The preview screen returns the list left after its own edits under
					// "listurl", which replaces the current list.
					mSelectPath = data.getStringArrayListExtra("listurl");
					gridAdapter = new GridAdapter(ApplyReturnGoodActivity.this, mSelectPath);
					picGridview.setAdapter(gridAdapter);

					picUrl="";
					for (int i = 0; i < mSelectPath.size(); i++) {

						if (mSelectPath.get(i).substring(0, 6).equals("upload")) {
							picUrl += mSelectPath.get(i) + ",";
						}
						else {
							String picturePath = mSelectPath.get(i).replace(
									"sdcard://", "");
							AppLog.debug("picturePath", picturePath);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inSampleSize = 5;
							bitmap = BitmapFactory.decodeFile(picturePath, opts);
							uploadAvatar(bitmap);
						}
					}

					break;
			}
		}
	}

	/**
	 * 图片上传
	 */
	private void uploadAvatar(Bitmap avatarBitmap) {
		// Names the file from the current time in milliseconds followed by the account phone and
		// ".jpg".
		String filename = System.currentTimeMillis()
				+ AccountConfig.getAccountPhone() + ".jpg";
		String url = ApiConfig.IMAGE_UPLOAD;
		if (!StringUtils.isEmpty(url)) {

			// The counter rises only when an upload really starts, so it stays matched with the
			// handler messages that lower it.
			uploadingCount++;
			ImageUploadUtils.uploadImg(ApplyReturnGoodActivity.this, url,
					filename, avatarBitmap, new MyHandler(this));
		}
	}

	/**
	 * An inner class, so it updates the activity's uploadingCount and picUrl directly; the weak
	 * reference is used only for the failure toast.
	 */
	private class MyHandler extends Handler {
		public WeakReference<ApplyReturnGoodActivity> wrActivity;

		public MyHandler(ApplyReturnGoodActivity activity) {
			wrActivity = new WeakReference<ApplyReturnGoodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, lowers the counter, so a failed upload does not
			// block submission; the guard keeps it from going below zero.
			if (uploadingCount > 0) {
				uploadingCount--;
			}
			switch (msg.what) {
				case 1:

					// what == 1 marks success; the returned address is appended in the order
					// replies arrive, which may differ from the grid order.
					PictureEntity entity = (PictureEntity) msg.obj;
					picUrl+=entity.getContent().getAddress()+",";

					break;
				default:
					// A failed image is left out of picUrl and only a toast reports it.
					if (wrActivity.get() != null) {
						ToastUtil.toastShow(wrActivity.get(), "图片上传失败");
					}

					break;

			}
		}

	}

	public void getgoodReasonlist()
	{
		// Fetches goods-return reasons on every tap and shows them in a picker dialog; failures
		// show nothing.
		HomeApi.getInstance().getgoodreasonlist(this, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				GoodReasonEntity entity = (GoodReasonEntity) object;
				reasonList= entity.content;
				ApplyReturnMoneyReasonDialog dialog = new ApplyReturnMoneyReasonDialog();
				dialog.showDialog(ApplyReturnGoodActivity.this, reasonList);
				dialog.setCallBack(new ApplyReturnMoneyReasonDialog.ApplyReturnMoneyReasonDialogCallBack() {
					@Override
					public void handle(String Id, String content) {
						tvReason.setText(content);
						reasonId = Id + "";
						Log.e("sk", "reasonId: "+ reasonId);
						Log.e("sk", "tvReason: "+ content);
					}
				});
			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}

			@Override
			public void onNetworkError() {

			}
		});
	}
	public void getmoneyReasonlist()
	{
		// Same flow for refund reasons, with its own endpoint; the chosen id replaces any reason
		// loaded from the saved request.
		HomeApi.getInstance().getmoneyreasonlist(this, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				GoodReasonEntity entity = (GoodReasonEntity) object;
				reasonList= entity.content;
				ApplyReturnMoneyReasonDialog dialog = new ApplyReturnMoneyReasonDialog();
				dialog.showDialog(ApplyReturnGoodActivity.this, reasonList);
				dialog.setCallBack(new ApplyReturnMoneyReasonDialog.ApplyReturnMoneyReasonDialogCallBack() {
					@Override
					public void handle(String Id, String content) {
						tvReason.setText(content);
						reasonId = Id + "";
					}
				});
			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}

			@Override
			public void onNetworkError() {

			}
		});
	}

}
