// Stand-in for the Umeng share SDK (com.umeng.socialize): a share to WeChat, QQ or Weibo. There is
// no platform app here, so share() records what was shared (getSharedList(), for tests) and answers
// the callback's onResult on the main thread; open() shows a plain board of the display list and
// shares to the platform picked there.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private static final List<ShareAction> shared = new ArrayList<ShareAction>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listenerList = new UMShareListener[0];
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every share made so far, oldest first.
     */
    public static List<ShareAction> getSharedList() {
        synchronized (shared) {
            return Collections.unmodifiableList(new ArrayList<ShareAction>(shared));
        }
    }

    public static void clearSharedList() {
        synchronized (shared) {
            shared.clear();
        }
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    /**
     * This stub ignores the content list, so every platform picked on the board gets the one text,
     * title, URL and image set on this action; the Umeng SDK gives each board platform its own
     * content from the list.
     */
    public ShareAction setContentList(ShareContent... contentList) {
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listenerList) {
        this.listenerList = listenerList;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        synchronized (shared) {
            shared.add(this);
        }
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(target);
                }
            });
        }
    }

    /**
     * The share board: one row per platform of the display list; picking one shares to it with
     * the listener at the same place in the listener list (or the last one given).
     */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = nameOf(displayList[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform = displayList[which];
                        if (listenerList.length > 0) {
                            callback = listenerList[Math.min(which, listenerList.length - 1)];
                        }
                        share();
                    }
                })
                .show();
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case SINA:
                return "新浪微博";
            default:
                return platform.name();
        }
    }
}
