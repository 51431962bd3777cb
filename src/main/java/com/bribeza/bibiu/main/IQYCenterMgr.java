/*
 * Wraps the VCOP SDK client for uploading one video and then reporting the user's registration
 * data. register loads a saved access token from storage, builds the client and authorizes on a
 * new thread, saving any token that succeeds. uploadVideo shows a progress dialog and runs
 * UploadAsyncTask; the SDK listener posts progress, success and failure to a main-looper Handler.
 * On success the handler stores the video path in SharedPreferences and passes the file id to the
 * observer registered under VideoPreviewActivity's class name. queryUserModifyInfo posts
 * GlobalCenter's fields plus the stored fileId through OkHttp and hands the returned status to the
 * observer under EnterUIActivity's class name. register must run first, because application, sp
 * and vcopClient are set there.
 */
package com.bribeza.bibiu.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPClient;
import com.iqiyi.sdk.android.vcop.api.VCOPException;
import com.iqiyi.sdk.android.vcop.authorize.Authorize2AccessToken;
import com.iqiyi.sdk.android.vcop.unit.FetchVideoStatusResponseMsg;
import com.iqiyi.sdk.android.vcop.util.VCOPUtil;
import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.camera.VideoPreviewActivity;
import com.bribeza.bibiupk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 类描述：爱奇艺管理中心
 */
@SuppressLint("NewApi")
public class IQYCenterMgr {
	/**
	 * Folder holding the serialized token file accessToken.o, read by getLocalAccessToken and
	 * rewritten by setLocalAccessToken.
	 */
	private static final String ACCESS_TOKEN_PATH = "/sdcard/Android/data/com.bribeza.bibiu";  //令牌存储在手机本地位置
	private static IQYCenterMgr instance;
	private static String TAG = IQYCenterMgr.class.getSimpleName();
	private Application application;

	private String key = "YOUR_APP_KEY";
	private String keySecret = "YOUR_APP_SECRET";

	private VCOPClient vcopClient;
	private boolean authorizeSuc = false;

	/**
	 * Dialog views are created by showProgressDialog; the handler and upload listener use them, so
	 * the dialog must exist before an upload starts, as uploadVideo ensures.
	 */
	private Dialog creatingProgress;
	private TextView dialog_progress;
	private ProgressBar bar;
	/**
	 * Set from the upload's return value in onPostExecute; cancelUpload and queryUserModifyInfo
	 * read it.
	 */
	private  String fileId ;

	/**
	 * Message "what" codes that the handler switches on.
	 */
	private final int ProgressType = 1;
	private final int ToastType = 2;
	private final int UpLoadSuccessType=3;
	private final int ModifyInfoResult =4;
	/**
	 * True from the start of an upload until onFinish or onError clears it.
	 */
	private boolean isUploading = false;

	/**
	 * Observers keyed by tag; the handler reads only the VideoPreviewActivity and EnterUIActivity
	 * class-name keys.
	 */
	private HashMap<String,IDelegate> observation = new HashMap<String,IDelegate>();
	/**
	 * Overwritten by each new UploadAsyncTask and saved by saveVideoPath after a successful
	 * upload.
	 */
	String filePath = null;  //上传文件路径
	SharedPreferences sp;
	public static final String videoPathKey = "videPathKey";
	/**
	 * Bound to the main looper, so dialog updates, toasts and delegate calls run on the UI thread
	 * even when posted from the upload task or OkHttp's callback threads.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==ProgressType){
				// arg1 carries the percent; for example 42 shows "42%" and sets the bar to 42.
				dialog_progress.setText(msg.arg1+"%");
				bar.setProgress(msg.arg1);
			}else if(ToastType==msg.what){
				VCOPUtil.showToast(application.getApplicationContext(),(String)msg.obj);
			}else if(msg.what==UpLoadSuccessType){
				// Saves the path before notifying, so the observer can already read it through
				// getVideoPath.
				saveVideoPath();
				if(observation.get(VideoPreviewActivity.class.getName())!=null){
					observation.get(VideoPreviewActivity.class.getName()).onNotify((String)msg.obj);
				}
			}else if(msg.what==ModifyInfoResult){
				if(observation.get(EnterUIActivity.class.getName())!=null){
					observation.get(EnterUIActivity.class.getName()).uploadInfoSuccess(msg.obj);
				}
			}
		}
	};
	public static IQYCenterMgr getInstance(){
		if(instance==null){
			instance = new IQYCenterMgr();
		}
		return instance;
	}

	/**
	 * A second delegate under the same tag replaces the first.
	 */
	public void addObservation(String tag,IDelegate delegate){
		observation.put(tag,delegate);
	}

	public void removeDelegateObservation(String tag){
		observation.remove(tag);
	}

	/**
	 * The token may be null when no saved file exists; the client is still built with it, and
	 * authorize runs asynchronously afterwards.
	 */
	public void register(Application application) {
		this.application = application;
		// This preferences file holds the video path and any setConfig entries.
		sp = application.getBaseContext().getSharedPreferences("VideoPahtSp", Context.MODE_PRIVATE);
		Authorize2AccessToken token = getLocalAccessToken();
		if (token != null) {
			Log.d(TAG, token.toString());
		}
		vcopClient = new VCOPClient(key, keySecret, token);
		authorize();
	}

	private void authorize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread so the caller of register is not held up.
				ReturnCode returnCode = vcopClient.authorize();
				Log.i(TAG, "enterprise: " + returnCode.getCode() + " " + returnCode.getCodeMsg());
				// On success the fresh token is written to storage so the next register can start
				// from it.
				if(returnCode.isSuccess()){
					authorizeSuc = true;
					setLocalAccessToken(vcopClient.getToken());
					Authorize2AccessToken token = vcopClient.getToken();
					setLocalAccessToken(token);
				}else{
					authorizeSuc = false;
				}
			}
		}).start();
	}
	/**
	 * Without a token only a toast is shown; otherwise the dialog is created first, because the
	 * task's callbacks update it.
	 */
	public void uploadVideo(FragmentActivity activity,String path) {
		if(vcopClient.getToken() !=null){
			showProgressDialog(activity);
			new UploadAsyncTask(path).execute(100);
		}else{
			Toast.makeText(activity, "token is null!", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 获取已存储的令牌
	 */
	private Authorize2AccessToken getLocalAccessToken() {
		// Stays null when reading fails in any of the caught ways: missing file, corrupt stream,
		// I/O error or unknown class.
		Authorize2AccessToken accessToken = null;
		try {
			File localSave = new File(ACCESS_TOKEN_PATH, "accessToken.o");
			try (FileInputStream localIn = new FileInputStream(localSave);
					ObjectInputStream localOin = new ObjectInputStream(localIn)) {
				accessToken = (Authorize2AccessToken) localOin.readObject();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/*
	 * 把令牌保存到本地
	 */
	private void setLocalAccessToken(Authorize2AccessToken accessToken) {
		try {
			File dirFile = new File(ACCESS_TOKEN_PATH);
			if (!dirFile.exists()) dirFile.mkdirs();
			File localSave = new File(ACCESS_TOKEN_PATH, "accessToken.o");
			// An existing file is deleted and recreated before the new token is written.
			if (localSave.exists()) localSave.delete();
			localSave.createNewFile();
			try (FileOutputStream localOut = new FileOutputStream(localSave);
					ObjectOutputStream localOou = new ObjectOutputStream(localOut)) {
				localOou.writeObject(accessToken);
				localOou.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看文件的上传状态是否成功
	 * 返回true：上传成功
	 */
	public boolean uploadState(String fileId) {
		// Stays "" when there is no client, so the result is false.
		String code = "";
		if(vcopClient!=null){
			FetchVideoStatusResponseMsg msg = vcopClient.getVideoStatus(fileId);
			code = msg.getCode();
		}
		Log.i("wwd","code="+code);
		boolean ret = false;

		// Only the three listed SDK codes count as uploaded.
		if(code.equals("A00000")||code.equals("A00001")||code.equals("A00004")){
			ret = true;
		}
		return  ret;
	}

	/**
	 * The constructor stores the path in the outer filePath; doInBackground builds the metadata
	 * and starts the SDK upload, and onPostExecute keeps its result.
	 */
	public class UploadAsyncTask extends AsyncTask<Integer,Integer,String>{
		public UploadAsyncTask(String path){
			filePath = path;
			if(filePath=="") VCOPUtil.showAlertDialog(application.getApplicationContext(), "选择上传文件提示", "你选择的文件无效");
		}

		@Override
		protected String doInBackground(Integer... params) {
			String result=null;
			Map<String, String> metadata = new HashMap<String, String>();
			// The file name is GlobalCenter.nickName inserted into the format string.
			metadata.put("file_name",String.format("%s的才艺展示",GlobalCenter.nickName)); //视频名称
			metadata.put("tags", GlobalCenter.getInstance().getTags());
			if(filePath==""){
				VCOPUtil.showAlertDialog(application.getApplicationContext(), "选择上传文件提示", "你选择的文件无效");
			}else{
				isUploading = true;
				// Progress, completion and error arrive through the listener; the string returned
				// here becomes fileId in onPostExecute.
				result = vcopClient.upload(filePath, metadata, new UploadResultListener() {
					@Override
					public void onProgress(String fileId, int progress) {
						Log.d("progress", "上传进度:" + progress);
						Message m=new Message();
						m.what=ProgressType;
						m.arg1=progress;
						handler.sendMessage(m);
					}
					@Override
					public void onFinish(String fileId, Bundle result) {
						Log.d("upload", "upload: " + result.getString("code"));
						// Dismissed before the branch, so success and failure both close the
						// dialog.
						creatingProgress.dismiss();
						if(ReturnCode.isSuccess(result.getString("code"))){
							//获取到文件id
							Log.i("wwd","上传成功! fileId="+fileId);
							// Success uses the fileId from this callback, not the outer fileId
							// field.
							Message m=new Message();
							m.what=UpLoadSuccessType;
							m.obj=fileId;
							handler.sendMessage(m);
						}else{
							sendFailureMessage();
						}
						isUploading = false;
					}

					@Override
					public void onError(VCOPException e) {
						creatingProgress.dismiss();
						sendFailureMessage();
						isUploading = false;
					}
				});
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground returns.
			fileId = result;
		}
	}

	/**
	 * Shared failure path for uploads and the info request; the handler shows its text as a toast.
	 */
	private void sendFailureMessage(){
		Message m=new Message();
		m.what = ToastType;
		m.obj = "上传失败";
		handler.sendMessage(m);
	}

	public void showProgressDialog(Activity context){
		creatingProgress = new Dialog(context, R.style.Dialog_loading_noDim);
		Window dialogWindow = creatingProgress.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		float density = application.getApplicationContext().getResources().getDisplayMetrics().density;
		// Sizes are in dp; at density 2.0 the dialog is 480 by 160 pixels.
		lp.width = (int) (240 * density);
		lp.height = (int) (80 * density);
		lp.gravity = Gravity.CENTER;

		dialogWindow.setAttributes(lp);
		// Touches outside do not close the dialog, so it stays up until the upload finishes or
		// fails.
		creatingProgress.setCanceledOnTouchOutside(false);
		creatingProgress.setContentView(R.layout.activity_recorder_progress);

		dialog_progress = creatingProgress.findViewById(R.id.recorder_progress_progresstext);
		bar=creatingProgress.findViewById(R.id.recorder_progress_progressbar);
		creatingProgress.show();
	}
	public void cancelUpload(){
		// Does nothing while no fileId is known or before register has built the client.
		if(!TextUtils.isEmpty(fileId)&&vcopClient!=null){
			vcopClient.cancelUpload(fileId);
		}
	}

	public String getFileId() {
		return fileId;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}
	/*
* 修改视频中用户的信息
* uid :userGuid
* password :密码
* */
	public void queryUserModifyInfo(String uid,String password){
		OkHttpClient client = new OkHttpClient();
		RequestBody requestBody = new FormBody.Builder()
				.add("guid",uid)
				.add("password",password)
				.add("videoType",String.valueOf(GlobalCenter.themeType+1))
				.add("birth_year",String.valueOf(GlobalCenter.year))
				.add("birth_month",String.valueOf(GlobalCenter.month))
				.add("birth_day",String.valueOf(GlobalCenter.day))
				.add("cityName",GlobalCenter.cityName)
				.add("cityId",GlobalCenter.cityCode)
				.add("provinceName",GlobalCenter.provinceName)
				.add("provinceId",GlobalCenter.provinceCode)
				.add("districtName",GlobalCenter.districtName)
				.add("districtId",GlobalCenter.districtCode)
				.add("fileId",fileId) //视频文件id
				.add("schoolName",GlobalCenter.schoolName)
				.build();
		// The URL comes from BaseConfig, built from the same uid and password that go into the
		// form.
		String httpStr = BaseConfig.getUserModifyInfo(uid, password);
		Request request = new Request.Builder()
				.url(httpStr)
				.post(requestBody)
				.build();
		// Asynchronous; OkHttp calls back off the main thread, so results go through the handler.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendFailureMessage();
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					String result =  response.body().string();
					Log.i("wwd","onResponse=>"+result);
					try{
						JSONObject json =new JSONObject(result);
						// optInt returns 0 when "status" is missing; a body that is not JSON takes
						// the catch and shows the failure toast.
						int code = json.optInt("status");
						Message message = new Message();
						message.what = ModifyInfoResult;
						// The status is boxed as an Integer and passed to uploadInfoSuccess.
						message.obj=code;
						handler.sendMessage(message);
					}catch (Exception e){
						sendFailureMessage();
					}
				}else{
					// The unsuccessful response is closed because its body is not read.
					response.close();
					sendFailureMessage();
				}
			}
		});
	}
	private void saveVideoPath(){
		// Empty paths are skipped; commit writes the preference synchronously.
		if(!TextUtils.isEmpty(filePath)){
			sp.edit().putString(IQYCenterMgr.videoPathKey,filePath).commit();
		}
	}
	
	public String  getVideoPath(){
		return sp.getString(IQYCenterMgr.videoPathKey, "");
	}
	public void setConfig(String key,String value){
		// Empty keys or values are ignored; getConfigValueByKey returns "" for a key that was
		// never set.
		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			sp.edit().putString(key, value).commit();
		}
	}
	public String getConfigValueByKey(String key){
		return sp.getString(key, "");
	}
}
