/*
 * Connects a Unity game to QQ login, WeChat login and pay, and a separate short-film activity, and
 * sends the results back to Unity through UnitySendMessage on the object named in init. onCreate
 * registers the WeChat API and reads a match ID from a VIEW intent's query. init must run before
 * the QQ methods, because it creates the Tencent instance and the listener they use. QQ login runs
 * in two stages: with LoginListener.State at 0 the listener handles the login result, then
 * getQQUserInfo sets it to 1 so the next callback is read as profile data.
 */
package com.bribeza.bibiuwxl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiuwxl.wxapi.WXEntryActivity;
import com.bribeza.bibiuwxl.wxapi.WXPayEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
	private static final String APPID = "YOUR_WECHAT_APP_ID"; // 微信相关配置信息
	private static final String SECRET = "YOUR_WECHAT_APP_SECRET"; // 微信相关配置信息
	public static IWXAPI weChatApi = null; // 微信API
	private String openWithMatchId = "";   //通过H5打开客户端时的赛事ID
	private String gameObjectName = ""; // 接受回调函数的unity对象的名称
	private Tencent mTencent = null;      //QQ相关登陆管理类
	public LoginListener mLoginListener = null;   //QQ登陆接口监听器

	protected void onCreate(Bundle savedInstanceState)
	{
		Log.v("bibiupk", "onCreate");
		super.onCreate(savedInstanceState);
     
		//获取传递参数
		Intent intent = getIntent();
        String action = intent.getAction();
        
        // 初始化微信API
		weChatApi = WXAPIFactory.createWXAPI(this, APPID, true);
		weChatApi.registerApp(APPID);
		
		//注册IQYCenterMgr
		IQYCenterMgr.getInstance().register(getApplication());
		
		//处理用户通过链接参与赛事
		if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = intent.getData();
            if(uri != null){
                try {
                	// If the link has no matchid parameter, this assigns null over the empty
                	// default; an exception leaves the empty string in place.
                	openWithMatchId = uri.getQueryParameter("matchid");  //获得赛事ID
                	Toast.makeText(getApplicationContext(), "赛事ID是" + openWithMatchId, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {               
                }
            }
		}

	}
	
	/**
	 * 初始化sdk接口
	 * @param GameObject
	 */
	public void init(String GameObject){
		//打印需要接受回调函数的名称
		Log.v("init SDK interface","GameObject name is" + GameObject);

		// Every later UnitySendMessage targets this name, so callbacks that arrive before init go
		// to an empty object name.
		gameObjectName = GameObject; //保存接收回调函数的GameObject
		//判断tencent的实例，避免重复创建
		if(mTencent == null)
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.this.getApplicationContext());
		
		mLoginListener = new LoginListener();
		// init and loginQQ reset State to 0. getQQUserInfo is the only place that sets it to 1.
		mLoginListener.State = 0;   //初始化为登陆状态			
	}
	
	/**
	 * 加入QQ群组
	 * @param GroupKey 群组ID
	 */
	public void joinQGroup(String GroupKey){
		// Requires init to have run first, since mTencent is null until then.
		mTencent.joinQQGroup(MainActivity.this, GroupKey);
	}
	
	/*
	 * 初始化QQ登陆界面
	 */
	public void loginQQ(){
		
		// With a valid session this logs out instead, so repeated calls alternate between login
		// and logout, and no Unity message is sent on logout.
		if(!mTencent.isSessionValid()){
			Log.v("login","Start LoginQQ");
			mLoginListener.State = 0;
			mTencent.login(MainActivity.this, "all", mLoginListener);
		}
		else{
			mTencent.logout(MainActivity.this);
		}
	}
			
	/*
	 * QQ登陆监听器
	 */
	class LoginListener implements IUiListener{
		public int State = 0;   //状态，0表示初次登陆，1表示获取userInfo
		
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object arg0) {
			// In state 0 the object is the login response: its openid and token are stored, then a
			// user-info request starts and flips State to 1 for the next callback.
			if(State == 0){   //初次登陆，这一步获取OpenId和Token
				Log.v("login","onComplete login");
				 
				JSONObject jsonObject = (JSONObject) arg0;
				
				//初始化OpenId和Token
				initOpenidAndToken(jsonObject);
				//开始请求userInfo
				getQQUserInfo();
			}
			else if(State == 1){ //请求userInfo
				Log.v("login","onComplete getUserInfo");
				JSONObject jsonObject = (JSONObject) arg0;
				
				//初始化头像，昵称等信息
				initUserNickNameAndFigureUrl(jsonObject);
			}
		}

		@Override
		public void onError(UiError arg0) {
		}

	}
	
	private void initOpenidAndToken(JSONObject jsonObject) {
		Log.v("initOpenidAndToken","gameObjectName is" + gameObjectName);
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// The SDK gets the token and openid only when all three fields are non-empty, but
			// Unity is notified either way; a missing key makes getString throw, which skips both.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
			
			//传递给unity，形式是：openId，token。
			Log.v("initOpenidAndToken","Before onLoginQQ openId is" + openId);
			// Unity receives the two values joined by one comma, e.g. "ABC,XYZ", and splits them
			// on that comma.
			UnityPlayer.UnitySendMessage(gameObjectName, "onLoginQQ", openId + "," + token);
		} catch (Exception e) {
		}
	}
	
	
	/*
	 * 获取userInfo
	 */
	public void getQQUserInfo(){
		
		// Relies on the token stored by initOpenidAndToken, and State must be 1 before the request
		// so that its reply is parsed as profile data.
		UserInfo info = new UserInfo(MainActivity.this.getApplicationContext(), mTencent.getQQToken());
		mLoginListener.State = 1;
		info.getUserInfo(mLoginListener);
	}


	/**
	 * 获取通过H5打开客户端时的赛事ID
	 */
	public String getOpenWithMatchId(){
		return openWithMatchId;
	}
	
	private void initUserNickNameAndFigureUrl(JSONObject jsonObject){
		try {
			String FigureUrl = jsonObject.getString("figureurl_qq_1");		
			String NickName = jsonObject.getString("nickname");
			String gender = jsonObject.getString("gender");
			
			// Unity receives nickname, avatar URL and gender, comma-separated in that order.
			UnityPlayer.UnitySendMessage(gameObjectName,"onGetQQUserInfo", NickName + "," + FigureUrl + "," + gender);
		}catch (Exception e){
		}
	}

	
	/*
	 * 当认证完成的时候，消息返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	    // Hands the QQ activity result to the SDK with the current listener, which then calls
	    // onComplete, onError or onCancel.
	    Tencent.onActivityResultData(requestCode,resultCode,data,mLoginListener);
	}
	
	public void loginWechat(){
    	// Only the response string from WXEntryActivity goes to Unity, as onLoginWechat.
    	WXEntryActivity.login(weChatApi, new WXEntryActivity.WeChatCode(){

			@Override
			public void getResponse(String resp) {
				Log.i("登录", "code is" + resp );
				UnityPlayer.UnitySendMessage(gameObjectName,"onLoginWechat", resp);
			}
    		
    	});
    	
    	Log.i("登录", "loginWeChat 执行");
	}
	
	public void payWechat(String appid, String partnerId, String prepayId, String packageValue, String noncestr, String timeStamp, String sign){
		// Set before paying so the callback forwards one response; once the first callback clears
		// the flag, later responses are only logged.
		isPaying = true;
    	WXPayEntryActivity.pay(weChatApi, new WXPayEntryActivity.WeChatPayRespond(){

			@Override
			public void getResponse(String resp) {
				if(isPaying)
					UnityPlayer.UnitySendMessage(gameObjectName,"onPayWechat", resp);
				isPaying = false;
				Log.i("支付", "code is" + resp );
			}
    		
    	}, appid,partnerId, prepayId, packageValue, noncestr, timeStamp, sign);
    	
    	Log.i("支付", "payWechat 执行");
	}
	
	private boolean isPaying = false;
	public void startShortFilm(String guid,String password)
	{
	    Log.i("Unity","android======>startShortFilm");
		// BaseConfig is updated even if the check below fails, and EnterUIActivity starts only
		// when both account and password are non-empty.
		BaseConfig.Account = guid;
		BaseConfig.Password = password;
		if(!TextUtils.isEmpty(BaseConfig.Account)
				&& !TextUtils.isEmpty(password))
		{
		    Log.i("Unity","turn to new activity");
			Intent intent = new Intent(getBaseContext() , EnterUIActivity.class);
			startActivity(intent);
			Log.i("Unity","turn to new activity");
		}
	}
}
