/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves. It does not
 * talk to QQ's servers: login asks the QQ app for authorisation by an intent for a result, and
 * the reply that comes back in onActivityResult is handed to the listener, as QQ would send it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.open.agent.AUTHORIZE";
    /** The extra of QQ's result intent that holds its JSON reply. */
    public static final String KEY_RESPONSE = "key_response";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", token.getAppId());
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Hands the group key to the QQ app, which asks the user to join. */
    public void joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?k=" + Uri.encode(key)));
        intent.setPackage(QQ_PACKAGE);
        activity.startActivity(intent);
    }

    public void releaseResource() {
    }

    /** Turns QQ's reply to a login request into a call on the listener; false when it is not one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "invalid response", e.getMessage()));
        }
        return true;
    }
}
