/*
 * Bridges a Unity scene to QQ login: init must run first, then login, and results go back to the
 * Unity GameObject named in init through UnitySendMessage. One shared LoginListener handles both
 * steps, and its State field says whether a completed callback is the login reply (0) or the
 * profile reply (1). A finished login sends "openId,token" and then fetches the profile. The
 * profile reply sends "nickName,figureUrl" and releases the SDK, so a fresh init is needed before
 * logging in again.
 */
package com.bribeza.biubiupk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {


	/**
	 * Target GameObject for every UnitySendMessage call; set only by init.
	 */
	private String gameObjectName = "";
	private Tencent mTencent=null;
	public LoginListener mLoginListener=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* *******************************SDK Interface********************************* */
	public void init(String GameObject) { 
		Log.v("init SDK interface", "GameObject name is"+GameObject);
		gameObjectName = GameObject;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mLoginListener = new LoginListener();
		mLoginListener.State = 0;
	}
	
	public void login(){

		// With a valid session, login works as a toggle and logs out instead, and nothing is sent
		// to Unity.
		if (!mTencent.isSessionValid()) {
			Log.v("login", "Start LoginQQ");
			mTencent.login(this, "all", mLoginListener);
		} else {
			mTencent.logout(this);
		}
	}
	
	private void initOpenidAndToken(JSONObject jsonObject) {
		Log.v("initOpenidAndToken","gameObjectName is"+gameObjectName);
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// The SDK gets the token and openid only when all three fields are non-empty, but
			// Unity is sent the message either way.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
			Log.v("initOpenidAndToken","Before onLoginQQ openId is"+openId);
			// Unity gets one comma-joined string; openid "A1" and token "T9" give "A1,T9".
			UnityPlayer.UnitySendMessage(gameObjectName, "onLoginQQ", openId+","+token);
		} catch(Exception e) {
		}
	}
	
	public void getUserInfo(){
		
		UserInfo info = new UserInfo(getApplicationContext(), mTencent.getQQToken());
		// Set before the request so the shared listener passes the reply to the profile handler,
		// not the login handler.
		mLoginListener.State = 1;
		info.getUserInfo(mLoginListener);
	}
	
	private void initUserNickNameAndFigureUrl(JSONObject jsonObject) {
		
		try {
			String figureUrl = jsonObject.getString("figureurl_qq_1");
			String nickName = jsonObject.getString("nickname");
			UnityPlayer.UnitySendMessage(gameObjectName, "onGetUserInfo", nickName+","+figureUrl);
			// After this, mTencent and mLoginListener are null, so login or getUserInfo fails
			// until init runs again.
			releaseSDK();
		} catch(Exception e) {
		}
	}
	
	private void releaseSDK(){
		mTencent.releaseResource();
		mTencent = null;	
		mLoginListener = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login screen's result to the SDK, which then calls back mLoginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
	}

	/* ************************ */
	/*           SDK回调      */
	/* ************************ */
	class LoginListener implements IUiListener {
		public int State = 0;
		@Override
		public void onComplete(Object arg0) {
			// A login reply goes straight on to getUserInfo, which switches State to 1 for the
			// next callback.
			if (State==0){
				Log.v("login","onComplete login");
				JSONObject jsonObject = ((JSONObject)arg0);
				initOpenidAndToken(jsonObject);
				getUserInfo();
			}
			else if(State==1)
			{
				Log.v("login","onComplete getUserInfo");
				JSONObject jsonObject = ((JSONObject)arg0);
				initUserNickNameAndFigureUrl(jsonObject);
			}
		}
		@Override
		public void onCancel() {
		}
		@Override
		public void onError(UiError arg0) {

		}
	}

}
