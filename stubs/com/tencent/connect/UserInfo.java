/*
 * Stand-in for the QQ sign-in SDK (com.tencent.connect), which no registry serves. It fetches
 * nothing: the profile is made from the session's openid and answered on the main thread, as the
 * SDK answers; without a valid session the listener gets an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "no valid session", null));
                    return;
                }
                String openId = token.getOpenId();
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 4)));
                    profile.put("figureurl_qq_1", "https://qlogo.invalid/" + token.getAppId() + "/" + openId + "/40");
                    profile.put("gender", (openId.hashCode() & 1) == 0 ? "男" : "女");
                    listener.onComplete(profile);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, "invalid profile", e.getMessage()));
                }
            }
        });
    }
}
