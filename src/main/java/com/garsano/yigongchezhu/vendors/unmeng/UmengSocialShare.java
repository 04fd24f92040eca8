/*
 * Shares a title, text, link and image through the Umeng share SDK, either with a platform picker
 * or directly to QQ, Sina, WeChat or WeChat Moments. Each direct share first stores id and isWho,
 * and the success callbacks read them to call shareCase, shareTopic or shareHealthPlan, so the
 * fields hold the values of the most recent direct share. The host Activity must pass its
 * onActivityResult on so the SDK can deliver results.
 */
package com.garsano.yigongchezhu.vendors.unmeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.general.util.ToastUtil;

public class UmengSocialShare {

	private Activity mContext;

	public UmengSocialShare(Activity mContext) {
		this.mContext = mContext;
		// Config.dialog is a static SDK setting, so the progress dialog shown while sharing is
		// bound to the Activity of the newest instance.
		Config.dialog = new ProgressDialog(mContext);
	}

	public void shareOpenShare(String title,String content,String url,String image){

        // Opens the SDK's picker limited to WeChat, Moments and QQ; the result goes to
        // umShareListener with whatever id and isWho were last stored.
        new ShareAction(mContext)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ )
                .setContentList(new ShareContent())
                .withText(content)  //消息的文字内容
                .withTitle(title)  //消息的标题
                .withTargetUrl(url)  //消息的url
                .setListenerList(umShareListener)
                .open();
	}

	public void shareQQ(String title,String content,String url,String image,long id,int iswho){

		this.id = id;
		this.isWho = iswho;

		// A null or empty image string falls back to a bitmap decoded from the app's launcher
		// icon, so every direct share carries an image.
		UMImage images = null;
		if(!TextUtils.isEmpty(image)) {
			images = new UMImage(mContext, image);
		}else{
			images = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher));
		}

		new ShareAction(mContext)
				.setPlatform(SHARE_MEDIA.QQ)
				.setCallback(umShareListener)
				.withText(content) //消息的文字内容
				.withTitle(title)  //消息的标题
				.withTargetUrl(url)  //消息的url
                .withMedia(images)
				.share();
	}

	public void shareSina(String title,String content,String url,String image,long id,int iswho){

        this.id = id;
        this.isWho = iswho;

		UMImage images = null;
		if(!TextUtils.isEmpty(image)) {
			images = new UMImage(mContext, image);
		}else{
			images = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher));
		}

        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.SINA)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						switch (isWho){
							case 1:
								shareCase(id);
								break;
							case 2:
								shareTopic(id);
								break;
							case 3:
								shareHealthPlan(id);
								break;
						}
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				})
                .withText(content)  //消息的文字内容
                .withTitle(title)  //消息的标题
                .withTargetUrl(url)  //消息的url
                .withMedia(images)
                .share();
	}

	public void shareWx(String title,String content,String url,String image,long id,int iswho){

        this.id = id;
        this.isWho = iswho;

		UMImage images = null;
		if(!TextUtils.isEmpty(image)) {
			images = new UMImage(mContext, image);
		}else{
			images = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher));
		}

        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener)
				.withTitle(title)//消息的标题
				.withTargetUrl(url)//消息的url
				.withMedia(images)
				.withText(content)//消息的文字内容
                .share();
	}

	public void shareWxCircle(String title,String content,String url,String image,long id,int iswho){

        this.id = id;
        this.isWho = iswho;

		UMImage images = null;
		if(!TextUtils.isEmpty(image)) {
			images = new UMImage(mContext, image);
		}else{
			images = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher));
		}

        new ShareAction(mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener)
                .withText(content)  //消息的文字内容
                .withTitle(title)  //消息的标题
                .withTargetUrl(url)  //消息的url
                .withMedia(images)
                .share();
	}

    /**
     * Each direct share method sets this before sharing and the callbacks read it later, so a
     * second share started before the first result arrives overwrites it.
     */
    private long id;     //分享的id

    private int isWho;   //判断是谁分享的 1-案例， 2-话题，3-计划

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
			// Values other than 1, 2 or 3 skip the dispatch; the success toast is shown in every
			// case.
			switch (isWho){
				case 1:
					shareCase(id);
					break;
				case 2:
					shareTopic(id);
					break;
				case 3:
					shareHealthPlan(id);
					break;
			}
            ToastUtil.toastShow(mContext,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.toastShow(mContext,"分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.toastShow(mContext,"分享取消");
        }
    };

	/**
	 * Public hooks that the success callbacks call with the stored id.
	 */
	public void shareTopic(long talkId){  //话题

	}

	public void shareCase(long caseId){  //案例

	}

	public void shareHealthPlan(long healthPlanId){  //计划

	}

	/**
	 * Gets the UMShareAPI from mContext on each call and passes the result to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
	}

}
