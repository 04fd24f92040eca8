/*
 * Builds a fault report as a chat-like list of text, photo, voice and video items, and then
 * submits it together with a fault type and a location. Photos, voice clips and videos are
 * uploaded first. Only when an upload's Handler callback reports success is a SentContent holding
 * the server address appended to mfaultDescribeList. Myadapt renders that list, and its long-press
 * dialogs remove entries from it. commit() checks the static falusetype and the list, then sends
 * getJsonString() through HomeApi. The permission field records which PermissionGen request (code
 * 100) was made, so doSomething() knows whether to toggle the attachment panel.
 */
package com.garsano.yigongchezhu.section.home.repairs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.base.BaseActivity;
import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.ProgressDialog;
import com.garsano.yigongchezhu.general.helper.log.AppLog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.general.util.AsyncImageLoader;
import com.garsano.yigongchezhu.general.util.ImageUploadUtils;
import com.garsano.yigongchezhu.general.util.MediaScannerUtils;
import com.garsano.yigongchezhu.general.util.ScreenUtils;
import com.garsano.yigongchezhu.general.util.StringUtils;
import com.garsano.yigongchezhu.general.util.TextViewContent;
import com.garsano.yigongchezhu.general.util.ToastUtil;
import com.garsano.yigongchezhu.section.Constant;
import com.garsano.yigongchezhu.section.account.entity.PictureEntity;
import com.garsano.yigongchezhu.section.dialog.MyDialog;
import com.garsano.yigongchezhu.section.home.HomeApi;
import com.garsano.yigongchezhu.section.home.entity.AccurateRepaire;
import com.garsano.yigongchezhu.section.home.nickming.view.AudioRecordButton;
import com.garsano.yigongchezhu.section.home.nickming.view.MediaManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精确报修
 */
public class AccurateRepaireActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_content;
	private ImageView img_voice,img_send,img_add;
	private TextView tv_falusetype,tv_locat;
	private RelativeLayout rl_nodata;
	/**
	 * isclick tracks whether the attachment panel ll_imgmore is open; doSomething toggles it and a
	 * successful image upload resets it. isclickVideo tracks voice mode versus keyboard mode for
	 * the input bar.
	 */
	boolean isclick,isclickVideo,isSelected;
	/**提交成功的标记*/
	public static boolean isaccurefinish = false;
	private LinearLayout ll_imgmore,ll_sendtext;
	private Myadapt myadapt;
	/**
	 * Items in the order they were added. The adapter, getJsonString and the delete dialogs all
	 * read or change this one list, so its order is both the display order and the submitted
	 * order.
	 */
	List<SentContent>mfaultDescribeList = new ArrayList<>();
	/** 故障类型**/
	public static String falusetype = "";
	/**
	 * Set to 2 for the startup request and to 1 when the add button asks for permissions;
	 * doSomething only acts when the value is 1.
	 */
	int permission;
	private AudioRecordButton recordButton;
	private File dir;
	private String imgPath;
	/**
	 * The request codes that onActivityResult matches on; SELECT_ORIGINAL_PIC is 0x7e, which is
	 * 126.
	 */
	private static final int REQUEST_CODE_CAMERA = 800;
	private static final int SELECT_ORIGINAL_PIC = 0x7e;
	private static final int IMAGE_CUT = 200;
	private static final int UPPLAY = 300;
	String messagecontent;
	private TextViewContent et_sendcontent;
	/**
	 * Holds the path of the last video returned by LuZhiActivity under the "path" extra.
	 */
	private String path= "";
	private View viewanim;
	//数据类型:0.文字 1.图片 2.语音 3.视频
	//语音:内容:语音地址 长度:秒数
	double latitude = Constant.latitude;
	double longitude = Constant.longitude;
	String local = Constant.location;
	public int indexposition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accuraterepaire);
		((TextView)findViewById(R.id.title_name)).setText("精确报修");
	    tv_falusetype = (TextView)findViewById(R.id.tv_falusetype);
	    tv_falusetype.setText(falusetype);
		TextView title_right_tv = (TextView)findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("提交");
		tv_locat = (TextView) findViewById(R.id.tv_locat);
		title_right_tv.setOnClickListener(this);
		tv_locat.setText(Constant.location);
		// The label was filled before this reset, but onResume runs after onCreate and sets the
		// label again from the now-empty value, so the screen starts with no fault type shown.
		falusetype = "";
		// Marks the startup request, so a granted result only logs and does not open the
		// attachment panel.
		permission = 2;
		/**权限获取*/
		PermissionGen.with(this).addRequestCode(100).permissions(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO
				).request();						
        initView();	
       
	}
	

	private void initView() {		
		RelativeLayout rl_choosefault = (RelativeLayout) findViewById(R.id.rl_choosefault);
		rl_choosefault.setOnClickListener(this);
		img_add = (ImageView)findViewById(R.id.img_add);
		img_send = (ImageView)findViewById(R.id.img_send);
		et_sendcontent = (TextViewContent) findViewById(R.id.editText1);
		img_add.setOnClickListener(this);
		img_send.setOnClickListener(this);
		ll_imgmore = (LinearLayout)findViewById(R.id.ll_imgmore);
	    rl_nodata = (RelativeLayout) findViewById(R.id.nodata);
		lv_content = (ListView) findViewById(R.id.listView1);
		findViewById(R.id.img_tupian).setOnClickListener(this);
		findViewById(R.id.img_paizhao).setOnClickListener(this);
		findViewById(R.id.img_shipin).setOnClickListener(this);
		img_voice = (ImageView)findViewById(R.id.img_voice);
		recordButton = (AudioRecordButton)findViewById(R.id.recordButton);
		ll_sendtext = (LinearLayout)findViewById(R.id.ll_sendtext);
		img_voice.setOnClickListener(this);
	    myadapt = new Myadapt();
		lv_content.setAdapter(myadapt);

		//文字发送监听
		et_sendcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Whitespace-only input counts as empty, so img_send only becomes visible when
				// there is real text; the img_send branch of onClick relies on this.
				if (s.toString().trim().equals("")) {
					img_send.setVisibility(View.GONE);
					img_add.setVisibility(View.VISIBLE);
				}else {
					img_send.setVisibility(View.VISIBLE);
					img_add.setVisibility(View.GONE);
				}
				// Checks the character just before the cursor and deletes it if it is an emoji.
				// Example: with the cursor at 3, index is 2 and s.charAt(2) is tested. Because the
				// check is index>0, a character at position 0 is never tested. Deleting from the
				// Editable fires this watcher again on the shortened text.
				int index=et_sendcontent.getSelectionStart()-1;
				if (index>0&& StringUtils.isEmojiCharacter(s.charAt(index))) {
					Log.e("表情","是表情");
					Editable edit=et_sendcontent.getText();
					edit.delete(index, index+1);
				}

			}
		});

		//语音发送监听
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String filePath) {

				new Recorder(seconds, filePath);
				Log.e("sdsd", filePath);
				File file = new File(filePath);

				// The recorded length in seconds travels with the upload and becomes the item's
				// length once the upload succeeds.
				commitVideofile(file,seconds,filePath);

			}
		});
	}
	
	@Override
	protected void onResume() {
	  // Re-reads the static falusetype each time the screen returns, so a value set while another
	  // screen was in front shows up here.
	  tv_falusetype.setText(falusetype);
	  /**结束该页面*/
	  if(Constant.EXTRA.EXTRA_CAUSESUCCESS){
		  finish();
		  Constant.EXTRA.EXTRA_CAUSESUCCESS = false;
	  }
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_choosefault:
				Intent intent = new Intent(this,ChooseFaluseActivity.class);
				startActivity(intent);
				break;
			case R.id.img_voice:
				// Each tap flips between the hold-to-record button and the text input row, and
				// swaps the icon to match.
				isclickVideo = !isclickVideo;
				if(isclickVideo) {
					ll_sendtext.setVisibility(View.GONE);
					recordButton.setVisibility(View.VISIBLE);
					img_voice.setBackgroundResource(R.drawable.btn_jianpan);
				}else{
					ll_sendtext.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.GONE);
					img_voice.setBackgroundResource(R.drawable.btn_yuyin);
				}
				break;
			case R.id.img_add:
				// The panel is not toggled here. doSomething toggles it once PermissionGen reports
				// success for code 100 with permission set to 1.
				permission = 1;
				PermissionGen.with(this).addRequestCode(100).permissions(
			            Manifest.permission.CAMERA,
						Manifest.permission.CALL_PHONE,
			            Manifest.permission.READ_EXTERNAL_STORAGE
						).request();		
				break;
			case R.id.img_send:
				// The watcher only shows img_send for non-blank text, so the trimmed content
				// stored here is non-empty when the button is tapped.
				SentContent sendtext = new SentContent();
				sendtext.content=et_sendcontent.getText().toString().trim();
				sendtext.type=0;
				sendtext.length=1;
				mfaultDescribeList.add(sendtext);
				myadapt.notifyDataSetChanged();
				// An item was just added, so the size is at least 1 here and the list is shown in
				// place of the no-data view.
				if(mfaultDescribeList.size()==0){
					lv_content.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.VISIBLE);
				}else{
					lv_content.setVisibility(View.VISIBLE);
					rl_nodata.setVisibility(View.GONE);
				}
				// Clearing the field also fires the watcher, which sets the same button visibility
				// as the two lines that follow.
				et_sendcontent.setText("");
				img_send.setVisibility(View.GONE);
				img_add.setVisibility(View.VISIBLE);
				break;

			case R.id.img_paizhao:
				capture();
				break;
			case R.id.img_shipin:
				Intent intentshipin = new Intent(this,LuZhiActivity.class);
				startActivityForResult(intentshipin, UPPLAY);
				break;
			case R.id.img_tupian:
				selectFromGallery();
				break;
			
		case R.id.title_right_tv:
			commit();
		    break;
		default:
			break;
		}
	}
	ArrayList<Long> idList = new ArrayList<Long>();
	private void commit() {
		StringBuffer dataldsbuffer = new StringBuffer();
		for (int i = 0; i < idList.size(); i++) {
			dataldsbuffer.append(idList.get(i)+",");
		}
		String datalds = dataldsbuffer.toString();
		if (idList.size()>0) {
			datalds = datalds.substring(datalds.length()-1);
		}
		// Validation order: a fault type is required first, then at least one description item;
		// only when both pass is the request sent.
		if(falusetype.equals("")){
			ToastUtil.toastShow(this,"请选择故障类型");
		}else if (mfaultDescribeList.size()==0) {
			ToastUtil.toastShow(this,"请描述报修内容");
		}else {
			// An empty location is replaced with a fixed city name before sending.
			if (local.equals("")) {
				local = "厦门市";
				
			}
			// Sends the coordinates, location, fault type and the JSON from getJsonString. On
			// success it opens the detail screen with the returned repairsCode, sets the static
			// finish flag and closes this screen. The network-error and failure callbacks do
			// nothing, so the user stays on this screen.
			HomeApi.getInstance().accuraterepaire(this,latitude, longitude, local,falusetype, getJsonString(), new BaseApi.RequestCallBack() {
				
				@Override
				public void onSuccess(int code, String msg, Object object) {
					AccurateRepaire accurateRepaire = (AccurateRepaire) object;
					Intent intent = new Intent(AccurateRepaireActivity.this,AccurateRepaireDetailActivity.class);
					intent.putExtra("repairsCode", accurateRepaire.getContent().repairsCode);
					startActivity(intent);
				    AccurateRepaireActivity.isaccurefinish = true;
				    AccurateRepaireActivity.this.finish();
				}
				
				@Override
				public void onNetworkError() {
					
				}
				
				@Override
				public void onFailure(int code, String msg, Object object) {		
					
				}
			});
		}
	}

	
	/**拍照*/
	private void capture() {
		// The camera path needs mounted external storage because the photo is written under the
		// external storage directory; otherwise the user only gets a toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			initImgSavePath();		
		    // The file name comes from formatTimeMillis (pattern yyyyMMdd&HH:mm:ss) plus .jpg. It
		    // is kept in the imgPath field because the camera result arrives later in
		    // onActivityResult, which reopens the file through that field.
		    imgPath = dir + "/" + formatTimeMillis(System.currentTimeMillis()) + ".jpg";		
		    Uri uri = Uri.fromFile(new File(imgPath));
		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		    startActivityForResult(intent, REQUEST_CODE_CAMERA);		    	
		}else {
			
			Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
		  }		
	}	
	private void initImgSavePath() {
		// Photos go into a YG folder at the root of external storage; mkdirs creates it on first
		// use.
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YG/";
		dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SELECT_ORIGINAL_PIC:
					//相册
					if (resultCode == RESULT_OK) {  
						try {
				            //获取图片路径  
				            Uri selectedImage = data.getData();  
				            String[] filePathColumn = { MediaStore.Images.Media.DATA };  
				            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null,  null, null);  
				            cursor.moveToFirst();  
				            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);  
				            String picturePath = cursor.getString(columnIndex);  
				            cursor.close();
						
							Bitmap bitmap = BitmapFactory.decodeFile(picturePath);  
				        	commitAvatar(bitmap);   
						}catch (Exception e) { 
				            e.printStackTrace();  
				        }  
					}
					break;
				case REQUEST_CODE_CAMERA:
					//拍照回调
					MediaScannerUtils.mediaScan(this, imgPath);
					// Reads back the full-size photo that the camera wrote to imgPath, not a
					// thumbnail from the result intent, and uploads it.
					File file_capture = new File(imgPath);
					Uri uri_capture = Uri.fromFile(file_capture);
					try {
						Bitmap bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_capture);
						commitAvatar(bitmap1);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}					
				
					break;	
				case UPPLAY:
					// The recorder screen returns the local file path. A thumbnail drawable is
					// built from it and kept with the item, and the file itself is uploaded.
					path = data.getStringExtra("path");
					Toast.makeText(this, "存储路径为:"+path, Toast.LENGTH_SHORT).show();					
					//获取视频截图
					Bitmap bitmap = Utils.createVideoThumbnail(path);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					drawable.setDither(true);
					File file = new File(path);	
					commitfile( file,drawable,path);
					break;
				default:
					break;
			}
		}
		
	}

	@SuppressLint("HandlerLeak")
	private void commitfile(File file,final Drawable drawable,final String path) {
		    ProgressDialog.getInstance().createLoadingDialog(this);
			byte[] byte_file;
			try {
				byte_file = ImageUploadUtils.file2Byte(file);
				ImageUploadUtils.uploadFile(this, 0,"","video.mp4", byte_file, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Any result code other than 1 is treated as failure: a toast, the dialog
						// is dismissed, and nothing is added to the list.
						if (msg.what!=1) {
							ToastUtil.toastShow(AccurateRepaireActivity.this, "文件上传失败");
							ProgressDialog.getInstance().dismissDialog();
							return;
						}else {
							
							PictureEntity entity  = (PictureEntity) msg.obj;
							SentContent sentplay = new SentContent();
							sentplay.content = entity.getContent().getAddress();
							sentplay.type = 3;
							sentplay.length = 1;
							sentplay.drawable = drawable;
							sentplay.localpath = path;
							mfaultDescribeList.add(sentplay);
							if(mfaultDescribeList.size()==0){
								lv_content.setVisibility(View.GONE);
								rl_nodata.setVisibility(View.VISIBLE);
							}else{
								lv_content.setVisibility(View.VISIBLE);
								rl_nodata.setVisibility(View.GONE);
							}
							ProgressDialog.getInstance().dismissDialog();
							myadapt.notifyDataSetChanged();
						}
						
					}
				});
				
		}catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	
	@SuppressLint("HandlerLeak")
	private void commitVideofile(File file, final double seconds, final String filePath) {
		try {
			byte[] byte_file = ImageUploadUtils.file2Byte(file);
			ImageUploadUtils.uploadVideoFile(this, 0, "", "video.amr", byte_file, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what!=1) {
						ToastUtil.toastShow(AccurateRepaireActivity.this, "文件上传失败");
						ProgressDialog.getInstance().dismissDialog();
						return;
					}else{
						PictureEntity entity  = (PictureEntity) msg.obj;
						SentContent sentplay = new SentContent();
						sentplay.content = entity.getContent().getAddress();
						sentplay.videopath = filePath;
						Log.e("语音路径",filePath);
						sentplay.type = 2;
						// The float seconds are truncated, so a 3.7 s recording is stored and
						// submitted as length 3.
						sentplay.length = (int)seconds;
						mfaultDescribeList.add(sentplay);
						if(mfaultDescribeList.size()==0){
							lv_content.setVisibility(View.GONE);
							rl_nodata.setVisibility(View.VISIBLE);
						}else{
							lv_content.setVisibility(View.VISIBLE);
							rl_nodata.setVisibility(View.GONE);
						}
						myadapt.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**上传图片*/
	@SuppressLint("HandlerLeak")
	public void commitAvatar(Bitmap bm) {		
		// Uploads the bitmap and, on success (what==1), appends a type 1 item with the server
		// address and dimensions, then closes the attachment panel.
		ProgressDialog.getInstance().createLoadingDialog(this);
		ImageUploadUtils.uploadImg(this,ApiConfig.IMAGE_UPLOAD, 0,"sdfasdf.jpeg", bm, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);			
				if (msg.what!=1) {
					ToastUtil.toastShow(AccurateRepaireActivity.this, "图片上传失败");
					ProgressDialog.getInstance().dismissDialog();
					return;				
				}else{
					PictureEntity entity  = (PictureEntity) msg.obj;
					SentContent sentimg = new SentContent();
					sentimg.content =  entity.getContent().getAddress();
					sentimg.type=1;
					sentimg.length=1;
					int height = entity.getContent().getHeight();
					int width = entity.getContent().getWidth();
					// Swaps the values so that height is never less than width. Example: the
					// server reports height 600 and width 800, and the item stores height 800 and
					// width 600. The adapter later derives the row height from this ratio.
					if (height<width) {
						int change = height;
						height = width;
						width = change;
					}
					sentimg.height = height;
					sentimg.width = width;				
					mfaultDescribeList.add(sentimg);
					Log.e("图片数据",mfaultDescribeList.toString());
					if(mfaultDescribeList.size()==0){
						lv_content.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
					}else{
						lv_content.setVisibility(View.VISIBLE);
						rl_nodata.setVisibility(View.GONE);
					}
					myadapt.notifyDataSetChanged();
					ProgressDialog.getInstance().dismissDialog();
					img_send.setVisibility(View.GONE);
					img_add.setVisibility(View.VISIBLE);
					ll_imgmore.setVisibility(View.GONE);
					// Resetting isclick keeps it in step with the panel just hidden, so the next
					// successful add-button request opens the panel again.
					isclick = false;
				}
			}
		});
	}
	
	private void selectFromGallery() {
		// ACTION_PICK with an image MIME type lets the user choose one image; the result comes
		// back under SELECT_ORIGINAL_PIC.
		Intent intent = new Intent();
		// 开启Pictures画面Type设定为image
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 使用intent调用系统提供的相册功能，使用startActivityForResult是为了获取用户选择的图片
		startActivityForResult(intent, SELECT_ORIGINAL_PIC);
	}
	
	@SuppressLint("SimpleDateFormat")
	public String formatTimeMillis(long ms) {
		String s;
		// A zero timestamp produces an empty string instead of a formatted date.
		if (ms == 0) {
			s = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd&HH:mm:ss");
			s = sdf.format(new Date(ms));
		}
		return s;
	}
	
	/**
	 * 生成提交用的Json字符串
	 */
	public String getJsonString(){
		// Produces {"faultDescribeList":[{type,width,height,content,length},...]}, one object per
		// item in list order. Width and height are real values only for images (type 1). Length is
		// the stored seconds for voice (type 2) and 1 for every other type. If a JSONException
		// occurs, whatever was built so far is returned.
		JSONObject json = new JSONObject();
		JSONObject member;
		try {
			JSONArray jsonmembers = new JSONArray();
			
			for (SentContent mProductEnty : mfaultDescribeList) {
				member = new JSONObject();
				member.put("type", mProductEnty.type);
				if (mProductEnty.type==0) {
					member.put("width", 0);
					member.put("height", 0);
					member.put("content", mProductEnty.content);
					member.put("length", 1);
				}else if (mProductEnty.type==1) {
					member.put("width", mProductEnty.width);
					member.put("height", mProductEnty.height);
					member.put("content", mProductEnty.content);
					member.put("length", 1);
				}else if (mProductEnty.type==2) {
					member.put("width", 0);
					member.put("height", 0);
					member.put("content", mProductEnty.content);
					member.put("length", mProductEnty.length);
				}else  {
					member.put("width", 0);
					member.put("height", 0);
					member.put("content", mProductEnty.content);
					member.put("length", 1);
				}
				jsonmembers.put(member);
			}
			json.put("faultDescribeList", jsonmembers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();	
	}
	
	/**
	 * 把语音数据写入临时wav文件
	 */
	public void playWav(byte[] byteWav, double seconds) {

        // The target directory is the parent of the app cache directory.
        String path = getCacheDir().getParent() + File.separator;		
				
		try         
        {     								
			File file = new File(path);
	        if(!file.exists()){  
				file.mkdirs();
	        }
	        
			// The same temp.wav is reused on every call, and a new FileOutputStream on it replaces
			// the earlier contents with byteWav.
			File tempWav = new File(file, "temp.wav");  
	        if(!tempWav.exists()){  
	        	tempWav.createNewFile(); 
	        }
            FileOutputStream fos = new FileOutputStream(tempWav); 
            fos.write(byteWav);  
            fos.flush();  
            fos.close();

         } catch (FileNotFoundException e) {
            
             e.printStackTrace();
         } catch (IOException e) {  
            
             e.printStackTrace();  
        } catch (Exception e) {  
           
             e.printStackTrace();  
         }     
        
     }
		
		/**
		 * Holds a recording's duration and file path.
		 */
		class Recorder {			
			float time;
			String filePathString;
			public Recorder(float time, String filePathString) {		
				this.time = time;
				this.filePathString = filePathString;
			}
			public float getTime() {
				return time;
			}
			public void setTime(float time) {
				this.time = time;
			}
			public String getFilePathString() {
				return filePathString;
			}
			public void setFilePathString(String filePathString) {
				this.filePathString = filePathString;
			}
			
		}
	
	/**
	 * 发送内容
	 */
	public class SentContent{
		//0.文字 1.图片 2.语音 3.视频
		public int type;
		/**图片宽度*/
		public int width;
		/**图片高度*/
		public int height;
		/**时长*/
		public float second;
		/**语音本地路径*/
		public String videopath;
		/**视频截图*/
		public Drawable drawable;
		public String localpath;
		public String content;
		/**长度，语音为秒数*/
		public int length;
		@Override
		public String toString() {
			return "SentContent [type=" + type + ", content=" + content + ", length=" + length + "]";
		}
		
		
	}
	
	final class ViewHolder {
		TextView send_text;
		VideoView iv_movie;
		ImageView send_img;
		LinearLayout linear_voice;
		RelativeLayout rl_sendtext,rl_sendimg,rl_play;
		TextView tv_mission_second;
		TextView tv_voice_img;	
		ImageView view_play;
		View view_bank;
	}
	/**
	 * Each row inflates one layout that contains text, image, video and voice sections; getView
	 * shows only the section that matches the item's type. Every section offers a long-press
	 * dialog that removes the item.
	 */
	class Myadapt extends BaseAdapter{

		@Override
		public int getCount() {
			
			return mfaultDescribeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// View holder reuse: the lookups are done once per inflated row and kept in the tag;
			// recycled rows only rebind data and listeners.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_accuratecontent, null);	
				holder.rl_sendtext = (RelativeLayout) convertView.findViewById(R.id.rl_sendtext);
				holder.rl_play = (RelativeLayout) convertView.findViewById(R.id.rl_video);
				holder.rl_sendimg = (RelativeLayout) convertView.findViewById(R.id.rl_sendimg);
				holder.linear_voice = (LinearLayout) convertView.findViewById(R.id.linear_voice);
				holder.iv_movie = (VideoView) convertView.findViewById(R.id.iv_movie);
				holder.send_text = (TextView) convertView.findViewById(R.id.send_text);
				holder.send_img = (ImageView) convertView.findViewById(R.id.send_img);
				holder.tv_voice_img = (TextView) convertView.findViewById(R.id.tv_voice_img);
				holder.view_play = (ImageView) convertView.findViewById(R.id.view_play);
				holder.tv_mission_second = (TextView) convertView.findViewById(R.id.tv_mission_second);	
				holder.view_bank = convertView.findViewById(R.id.view_bank);	
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final SentContent sentContent = mfaultDescribeList.get(position);
			if (sentContent.type==0) {
				holder.rl_sendtext.setVisibility(View.VISIBLE);
				holder.rl_sendimg.setVisibility(View.GONE);
				holder.rl_play.setVisibility(View.GONE);
				holder.linear_voice.setVisibility(View.GONE);
				holder.send_text.setText(sentContent.content);
				holder.send_text.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						MyDialog dialog = new MyDialog();
						dialog.showDialog(AccurateRepaireActivity.this, "是否删除此信息");
						dialog.setCallBack(new MyDialog.DialogCallBack() {
							
							@Override
							public void handle() {
								// Removes by the position captured when this row was bound, then
								// refreshes the list so the remaining rows rebind with new
								// positions.
								mfaultDescribeList.remove(position);
								myadapt.notifyDataSetChanged();
							}
							
							@Override
							public void cancelHandle() {
								
							}
						});
						return false;
					}
				});

			}else if (sentContent.type == 1) {
				holder.rl_sendtext.setVisibility(View.GONE);
				holder.rl_sendimg.setVisibility(View.VISIBLE);
				holder.rl_play.setVisibility(View.GONE);
				holder.linear_voice.setVisibility(View.GONE);
				// The display height follows the stored proportions: screenWidth / (height/width).
				// Example: height 800, width 600 and a 1080 px wide screen give a ratio of about
				// 1.333 and a view height of 810.
				double ratio = (double) sentContent.height/sentContent.width;
				RelativeLayout.LayoutParams vpLayout = (RelativeLayout.LayoutParams) holder.send_img.getLayoutParams();
		        vpLayout.height = (int) (ScreenUtils.getScreenWidth(AccurateRepaireActivity.this) / ratio);
				// The stored content is a server-relative address, so it is prefixed with
				// ApiConfig.IMAGE_URL before loading.
				AsyncImageLoader.setAsynAvatarImagesInfo(holder.send_img, ApiConfig.IMAGE_URL+sentContent.content);
				holder.send_img.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						MyDialog dialog = new MyDialog();
						dialog.showDialog(AccurateRepaireActivity.this, "是否删除此信息");
						dialog.setCallBack(new MyDialog.DialogCallBack() {
							
							@Override
							public void handle() {
								mfaultDescribeList.remove(position);
								myadapt.notifyDataSetChanged();
							}
							
							@Override
							public void cancelHandle() {
								
							}
						});
						return false;
					}
				});
			}else if(sentContent.type==3){
				
				holder.rl_sendtext.setVisibility(View.GONE);
				holder.rl_play.setVisibility(View.VISIBLE);
				holder.rl_sendimg.setVisibility(View.GONE);
				holder.linear_voice.setVisibility(View.GONE);
				// Playback and the thumbnail use the local file path, not the uploaded address, so
				// these rows depend on the file still being on the device.
				Uri uri = Uri.parse(sentContent.localpath);		                
                holder.iv_movie.setVideoURI(uri);
                Log.e("播放视频", sentContent.localpath);
                holder.iv_movie.requestFocus();
                //获取视频截图
                Bitmap bitmap = Utils.createVideoThumbnail(sentContent.localpath);
                BitmapDrawable drawable = new BitmapDrawable(bitmap);      
                holder.view_play.setBackground(drawable);
                holder.view_play.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the thumbnail opens a separate player screen for the same local
						// file.
						Intent intent = new Intent(AccurateRepaireActivity.this,PlayActivity.class);
						intent.putExtra("path", sentContent.localpath);
						startActivity(intent);
					}
				});
                holder.view_play.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						MyDialog dialog = new MyDialog();
						dialog.showDialog(AccurateRepaireActivity.this, "是否删除此信息");
						dialog.setCallBack(new MyDialog.DialogCallBack() {
							
							@Override
							public void handle() {
								mfaultDescribeList.remove(position);
								myadapt.notifyDataSetChanged();
							}
							
							@Override
							public void cancelHandle() {
								
							}
						});
						return false;
					}
				});
			}else if (sentContent.type == 2) {
				holder.rl_sendtext.setVisibility(View.GONE);
				holder.rl_play.setVisibility(View.GONE);
				holder.rl_sendimg.setVisibility(View.GONE);
				holder.linear_voice.setVisibility(View.VISIBLE);
				// The duration is shown as whole seconds followed by a double-quote mark, for
				// example 3".
				holder.tv_mission_second.setText(sentContent.length+"\"");
				final int length = sentContent.length;
				// Tap-to-play is attached only when a local recording path is present.
				if (!TextUtils.isEmpty(sentContent.videopath)) {
					holder.tv_voice_img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MediaManager.playSound(sentContent.videopath, new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Clears the shared player reference once playback ends.
									MediaManager.mPlayer = null;
								}
							});
						}
					});
				}
				
				holder.tv_voice_img.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						MyDialog dialog = new MyDialog();
						dialog.showDialog(AccurateRepaireActivity.this, "是否删除此信息");
						dialog.setCallBack(new MyDialog.DialogCallBack() {
							
							@Override
							public void handle() {
								mfaultDescribeList.remove(position);
								myadapt.notifyDataSetChanged();
							}
							
							@Override
							public void cancelHandle() {
								
							}
						});
						return false;
					}
				});
			}
			// The spacer is shown only under the last row.
			if (position==mfaultDescribeList.size()-1) {
				holder.view_bank.setVisibility(View.VISIBLE);
			}else{
				holder.view_bank.setVisibility(View.GONE);
			}
			return convertView;
		}		
	}
	
	@Override
	protected void onDestroy() {
		
		// Drops the shared player reference when the screen is destroyed.
		if (MediaManager.mPlayer!=null) {
			MediaManager.mPlayer = null;
		}
		super.onDestroy();
	}
	/**权限结果交给PermissionGen处理*/
	@Override	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionGen, which calls the annotated success or fail method for
		// request code 100.
		PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	/**
	 * 获取权限成功：由添加按钮发起时，切换更多面板的显示
	 */
	@PermissionSuccess(requestCode = 100)
   public void doSomething(){	
      AppLog.redLog("sk","doSomething");
      // Only a request made from the add button (permission 1) toggles the attachment panel; the
      // startup request (permission 2) just logs.
      if (permission ==1) {	     	  	    	    	 
	     isclick = !isclick;	    
	     if (isclick) {
			ll_imgmore.setVisibility(View.VISIBLE);
		    }else{
			ll_imgmore.setVisibility(View.GONE);
          }
      }else if(permission == 2){
      }   
   }
	/**
	 * 获取权限失败时提示用户
	 */
	@PermissionFail(requestCode = 100)
	private void doFailSomething(){
		
	  AppLog.redLog("sk","doFailSomething");	  
	  // Any denial of a code 100 request ends here, whether it was the startup request or the
	  // add-button one.
	  Toast.makeText(this, "未获得权限，请系统设置中开启权限", Toast.LENGTH_SHORT).show();
	}	
}
