// Stand-in for the Umeng share SDK (com.umeng.socialize): third-party sign-in. There is no WeChat or
// QQ app and no Umeng server here, so sign-in answers, on the main thread, with the identity that a
// setting gives: setIdentity(...) (a test or the Application) or else one built from System
// properties. The map holds the platform's own keys that the app reads (WeChat: unionid, nickname,
// headimgurl; QQ: uid, nickname, figureurl_qq_1, figureurl_qq_2) and the common ones (uid, name,
// iconurl).
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** Action codes passed to the listener, as the SDK numbers them. */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final Map<SHARE_MEDIA, Map<String, String>> identities =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Sets the identity that sign-in with the platform answers from now on (authorisation and
     * profile alike). Null goes back to the default one built from System properties.
     */
    public static void setIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
        synchronized (identities) {
            if (identity == null) {
                identities.remove(platform);
            } else {
                identities.put(platform, new HashMap<String, String>(identity));
            }
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, identityOf(platform), listener);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, identityOf(platform), listener);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    /**
     * The SDK reads the platform app's answer here; the stand-in has already answered, so there is
     * nothing left to do.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private static Map<String, String> identityOf(SHARE_MEDIA platform) {
        synchronized (identities) {
            Map<String, String> identity = identities.get(platform);
            if (identity != null) {
                return new HashMap<String, String>(identity);
            }
        }
        return defaultIdentity(platform);
    }

    /**
     * Built from the System properties umeng.&lt;platform&gt;.uid, .name and .iconurl, where
     * &lt;platform&gt; is weixin, qq or sina (WEIXIN_CIRCLE uses the weixin ones).
     */
    private static Map<String, String> defaultIdentity(SHARE_MEDIA platform) {
        String key;
        String uidDefault;
        String nameDefault;
        switch (platform) {
            case QQ:
                key = "qq";
                uidDefault = "qq-demo-uid";
                nameDefault = "QQ用户";
                break;
            case SINA:
                key = "sina";
                uidDefault = "sina-demo-uid";
                nameDefault = "微博用户";
                break;
            default:
                key = "weixin";
                uidDefault = "wx-demo-uid";
                nameDefault = "微信用户";
                break;
        }
        String uid = System.getProperty("umeng." + key + ".uid", uidDefault);
        String name = System.getProperty("umeng." + key + ".name", nameDefault);
        String iconUrl = System.getProperty("umeng." + key + ".iconurl", "");

        Map<String, String> identity = new HashMap<String, String>();
        identity.put("uid", uid);
        identity.put("name", name);
        identity.put("iconurl", iconUrl);
        identity.put("nickname", name);
        if (platform == SHARE_MEDIA.QQ) {
            identity.put("figureurl_qq_1", iconUrl);
            identity.put("figureurl_qq_2", iconUrl);
        } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            identity.put("unionid", uid);
            identity.put("headimgurl", iconUrl);
        }
        return identity;
    }
}
