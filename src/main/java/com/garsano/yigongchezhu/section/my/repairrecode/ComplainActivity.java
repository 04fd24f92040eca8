package com.garsano.yigongchezhu.section.my.repairrecode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.general.widget.imagelook.ui.ImagePagerActivity;
import com.garsano.yigongchezhu.general.widget.imageselect.MultiImageSelectorActivity1;
import com.garsano.yigongchezhu.section.account.AccountConfig;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.shop.GridAdapter;
import com.garsano.yigongchezhu.section.my.MyApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @描述: 投诉
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private GridView picGridview;
	private GridAdapter gridAdapter;
	/**
	 * Comma-terminated addresses such as "a,b," until Commitcomplain trims them. It stays null if
	 * no picture list was ever built.
	 */
	private String picUrl;
	/** Incremented whenever picUrl is rebuilt; uploads started for an older list are ignored. */
	private int uploadGeneration;
	/**
	 * Image entries shown by GridAdapter and passed to the picker and pager. The activity results
	 * replace it with the lists they return.
	 */
	public ArrayList<String> mSelectPath = new ArrayList<String>();
	private Bitmap bitmap;
	TextViewContent etExplain;
	/**
	 * Read from the "repairsId" extra and sent with the complaint.
	 */
	String repairsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		initview();
	}

	public void initview() {
		String ordernum = getIntent().getStringExtra("ordernum");
		repairsId=getIntent().getStringExtra("repairsId");
		picGridview = (GridView) findViewById(R.id.picGridview);
		picGridview.setOnItemClickListener(this);
		picGridview.setOnItemLongClickListener(this);
		gridAdapter = new GridAdapter(this, mSelectPath);
		picGridview.setAdapter(gridAdapter);
		Button btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		etExplain=(TextViewContent) findViewById(R.id.etExplain);
		 TextView tv_ordernum=(TextView) findViewById(R.id.ordernum);	
		TextView title_name=(TextView) findViewById(R.id.title_name);
		 title_name.setText("投诉");
		 tv_ordernum.setText("订单编号："+ordernum);
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A tap at position equal to the list size opens the picker. Any lower position opens the
      // pager. With 2 images, position 2 opens the picker and positions 0 and 1 preview.
      if (mSelectPath.size() == 0 || (mSelectPath.size() > 0 && position == mSelectPath.size())) {
            Intent intent = new Intent(this, MultiImageSelectorActivity1.class);
            // 是否显示调用相机拍照
            intent.putExtra("show_camera", true);
            // 最大可选择图片数量
            intent.putExtra("max_select_count", 5);
            // 选择模式
            intent.putExtra("select_count_mode", 1);
            // 默认选择
            if (mSelectPath != null && mSelectPath.size() > 0) {
                // Passes the current images so the picker starts with them selected.
                intent.putExtra("default_list", mSelectPath);
            }
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            // 图片url
            intent.putExtra("image_urls", mSelectPath);
            intent.putExtra("image_index", position);
            intent.putExtra("isCheck",true);
            // Request code 2 is handled in onActivityResult, which reads the pager's "listurl"
            // result.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A long press on the picker position is consumed without showing a dialog.
        if (mSelectPath.size() == 0 || (mSelectPath.size() > 0 && position == mSelectPath.size())) {
            return true;
        }
        MyDialog dialog = new MyDialog();
        dialog.showDialog(this, "确定要删除该图片吗？");
        dialog.setCallBack(new MyDialog.DialogCallBack() {
            @Override
            public void handle() {
                // Runs only after the user confirms. position is captured when the long press
                // happens.
                mSelectPath.remove(position);
                gridAdapter.setData(mSelectPath);
                picUrl="";
                // Invalidates uploads still running for the previous list, so their replies cannot
                // add addresses to the new picUrl.
                uploadGeneration++;
    			for(int i=0;i<mSelectPath.size();i++){
    				// Compares the first six characters. Entries with that prefix are treated as
    				// already stored and added directly.
    				if(mSelectPath.get(i).substring(0, 6).equals("upload")){
    					picUrl=picUrl+mSelectPath.get(i)+",";
    				}else{
    					//sdcard://
    					 String picturePath=mSelectPath.get(i).replace("sdcard://","");
    					 AppLog.debug("picturePath", picturePath);
  		                 BitmapFactory.Options opts = new BitmapFactory.Options();
    		             // A sample size of 4 decodes each side at a quarter size, giving one
    		             // sixteenth of the pixels to upload.
    		             opts.inSampleSize = 4;
    	                 bitmap = BitmapFactory.decodeFile(picturePath,opts);
    	                 uploadAvatar(bitmap);
    				}
    			}
            }

            @Override
            public void cancelHandle() {
            }
        });
        return true;
    }
    /**
     * 将图片上传到服务器
     *
     * @param avatarBitmap
     */
    private void uploadAvatar(Bitmap avatarBitmap) {
        //图片名称
        String picName = System.currentTimeMillis()+AccountConfig.getAccountPhone() + ".jpg";
        // The file name combines the current time in milliseconds, the account phone and ".jpg".
        // When IMAGE_UPLOAD is empty, nothing is uploaded and no address is added.
        String url = ApiConfig.IMAGE_UPLOAD;
        if (!StringUtils.isEmpty(url)) {
            // Each upload gets its own MyHandler, which records the uploadGeneration current at
            // this call.
            ImageUploadUtils.uploadImg(this, url, picName, avatarBitmap, new MyHandler(this));
        }
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
           Commitcomplain();
			break;


		default:
			break;
		}

	}
  
	/**
	 * Requires non-empty explanation text and shows a toast otherwise. It sends picUrl as it
	 * stands at this moment, which is null when no pictures were chosen, and closes the screen
	 * after a successful submit.
	 */
	private void Commitcomplain() {
		String content=etExplain.getText().toString();
		// Drops the trailing comma, so "a,b," becomes "a,b".
		if (picUrl != null && picUrl.endsWith(",")) {
			picUrl = picUrl.substring(0, picUrl.length() - 1);
		}
		if(content!=null&&!content.equals("")){
			MyApi.getInstance().commitcomplain(this, repairsId, picUrl, content, new BaseApi.RequestCallBack() {
				
				@Override
				public void onSuccess(int code, String msg, Object object) {
					ToastUtil.toastShow(ComplainActivity.this, "投诉成功");
					finish();
				}
				
				@Override
				public void onNetworkError() {
					
				}
				
				@Override
				public void onFailure(int code, String msg, Object object) {
					
				}
			});
		}else{
			ToastUtil.toastShow(this, "请输入投诉内容");
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Cancelled or failed results leave the current pictures and picUrl unchanged.
		  if (resultCode != RESULT_OK) return;
		  switch (requestCode) {
          case 1:
          //获取选择器返回的数据
          mSelectPath = data.getStringArrayListExtra("select_result");
          AppLog.debug("", "mSelectPath------------"+mSelectPath.toString() +"----"+mSelectPath.size());
          gridAdapter = new GridAdapter(this, mSelectPath);
          picGridview.setAdapter(gridAdapter);
          //上传图片
          picUrl="";
          // Starts a new generation before the loop, so uploads started below belong to the new
          // list.
          uploadGeneration++;
			for(int i=0;i<mSelectPath.size();i++){
				if(mSelectPath.get(i).substring(0, 6).equals("upload")){
					picUrl=picUrl+mSelectPath.get(i)+",";
				}else{
					//sdcard://
					 String picturePath=mSelectPath.get(i).replace("sdcard://","");
					 AppLog.debug("picturePath", picturePath);
	                 BitmapFactory.Options opts = new BitmapFactory.Options();
	                 opts.inSampleSize = 4;
	                 bitmap = BitmapFactory.decodeFile(picturePath,opts);
	                 uploadAvatar(bitmap);
				}
			}
              break;
		  case 2:
          // The old list is emptied before the pager's "listurl" list replaces it. picUrl is then
          // rebuilt the same way as for the picker result.
          mSelectPath.clear();
          mSelectPath = data.getStringArrayListExtra("listurl");
          gridAdapter = new GridAdapter(this, mSelectPath);
          picGridview.setAdapter(gridAdapter);
           picUrl="";
           uploadGeneration++;
			for(int i=0;i<mSelectPath.size();i++){
				if(mSelectPath.get(i).substring(0, 6).equals("upload")){
					picUrl=picUrl+mSelectPath.get(i)+",";
				}else{
					//sdcard://
					 String picturePath=mSelectPath.get(i).replace("sdcard://","");
					 AppLog.debug("picturePath", picturePath);
	                 BitmapFactory.Options opts = new BitmapFactory.Options();
	                 opts.inSampleSize = 4;
	                 bitmap = BitmapFactory.decodeFile(picturePath,opts);
	                 uploadAvatar(bitmap);
				}
			}
	        break;
	}
	}
	/**
	 * Receives upload results on the main thread. It is an inner class, so it reads picUrl and
	 * uploadGeneration from the activity directly and uses the weak reference only for the failure
	 * toast.
	 */
	private class MyHandler extends Handler {

        public WeakReference<ComplainActivity> wrActivity;

        private final int generation;

        public MyHandler(ComplainActivity activity1) {
            wrActivity = new WeakReference<ComplainActivity>(activity1);
            // The generation at creation time tells which rebuild of picUrl this upload belongs
            // to.
            generation = activity1.uploadGeneration;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {                    //图片上传成功
                case 1:
                	// If picUrl was rebuilt after this upload started, the returned address is
                	// dropped.
                	if (generation != uploadGeneration) {
                		break;
                	}
                	PictureEntity  entity = (PictureEntity) msg.obj;
                	// The server's address is appended with a trailing comma, the same as prefixed
                	// entries.
                	picUrl=picUrl+entity.getContent().getAddress()+",";
                    break;
                default:
                     // Every message code other than 1 is treated as a failure. The toast is shown
                     // only while the activity is still reachable.
                     if (wrActivity.get() != null) {
                            ToastUtil.toastShow(wrActivity.get(), "图片上传失败");                        }
                    break;
            }
        }
    }

}
