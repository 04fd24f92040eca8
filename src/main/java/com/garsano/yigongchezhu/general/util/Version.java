/*
 * Asks the server for a newer app version and, when there is one, offers to download it. run
 * records the caller code and calls checkUpdate. The MyApi callback copies the must-update flag
 * and download url into an InfoVersionEntity and passes them to prompt. prompt shows an optional
 * or forced confirm dialog, and confirming opens a download dialog for that url. When no update is
 * available, the user is told only if run was given from equal to 2.
 */
package com.garsano.yigongchezhu.general.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garsano.yigongchezhu.general.base.BaseApi;
import com.garsano.yigongchezhu.general.dialog.DownloadingSoftwareDialog;
import com.garsano.yigongchezhu.general.marco.ApiConfig;
import com.garsano.yigongchezhu.section.account.entity.InfoVersionEntity;
import com.garsano.yigongchezhu.section.dialog.DialogConfirm;
import com.garsano.yigongchezhu.section.my.MyApi;
import com.garsano.yigongchezhu.section.my.entity.UpdataSoftEntity;
import com.garsano.yigongchezhu.yigongchezhuApplaciton;

/**
 * APP版本更新下载
 * 
 */
public class Version {

    private Context context;
    private InfoVersionEntity entity;
    private DialogConfirm dialog;
    private DownloadingSoftwareDialog progressDialog;

    /**
     * Caller code passed to run; only the value 2 turns the no-update outcomes into toasts.
     */
    private int from;

    public Version(Context context) {
        super();
        this.context = context;
    }

    public void run(int from) {
        this.from = from;
        checkUpdate();
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        MyApi.getInstance().checkUpdate(context, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // An empty url means there is no update. With from equal to 2 the server message
                // is shown; otherwise nothing happens and no dialog appears.
                UpdataSoftEntity us = (UpdataSoftEntity) object;
                entity = new InfoVersionEntity();
                entity.isMustUpdate = us.getContent().getIsMustToUpdate();
                entity.url = us.getContent().getUrl();
                if (TextUtils.isEmpty(entity.url)) {
                    if(from == 2) {
                        ToastUtil.toastShow(context, msg);
                    }
                } else {
                    prompt(entity.isMustUpdate, entity);
                }
            }

            // Network errors are dropped without any message, whatever from is.
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Only failure code 0 with from equal to 2 produces a message, saying the app is
                // already the newest version; other codes stay silent.
                if (code == 0) {
                    if(from == 2) {
                        ToastUtil.toastShow(context, "当前已是最新版本");
                    }
                }
            }

        });
    }

    /**
     * isMustUpdate 0 gives a prompt the user can dismiss. 1 hides the cancel button and calls
     * setCancelable(false). Any other value returns before a dialog or its listeners are created.
     */
    private void prompt(final int isMustUpdate, final InfoVersionEntity entity) {
        switch (isMustUpdate) {
            case 0:
                dialog = new DialogConfirm(context, "检测到新版本，是否马上更新？");
                dialog.show();
                break;
            case 1:
                dialog = new DialogConfirm(context, "更新后才能使用！");
                dialog.GoneCancle();
                dialog.setCancelable(false);
                dialog.show();
                break;
            default:
                return;
        }
        dialog.setOnPositiveListener(new DialogConfirm.OnPositiveListener() {
            @Override
            public void onClick() {
                // Confirming builds the download dialog from the stored entity. It passes the
                // must-update flag on, resolves the url through ApiConfig.getDownUrl and makes the
                // dialog non-cancelable before showing it.
                progressDialog = new DownloadingSoftwareDialog(context);
                progressDialog.isMustUpdate(entity.isMustUpdate);
                progressDialog.setDownloadUrl(ApiConfig.getDownUrl(entity.url), new DownloadingSoftwareDialog.DownloadSuccessCallBack() {
                    @Override
                    public void onSuccess() {
                    }
                });
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
        dialog.setOnNegativeListene(new DialogConfirm.OnNegativeListener() {
            @Override
            public void onClick() {
                if(isMustUpdate == 2) {
                    ((Activity) context).finish();
                    yigongchezhuApplaciton.getInstance().exit();
                }

            }
        });
    }
}
