/*
 * Hosts the entry screen: it logs the configured account in over HTTP, then either offers an
 * upload menu or plays the user's uploaded local video in a TXLivePlayer. Network callbacks run
 * off the main thread; they only set fields and post message codes 1 to 4 to the main-looper
 * handler, which updates the views. The central button toggles two fan-out buttons for recording
 * or picking a video through AnimationManager, and isCanClickMainBtn blocks toggles while that
 * animation runs. Playback state lives in mVideoPlay, mVideoPause (user pause) and mAutoPause
 * (pause from onPause), which clicks and lifecycle methods read to choose between resume and
 * restart.
 */
package com.bribeza.bibiu.main;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.camera.VideoPreviewActivity;
import com.bribeza.bibiu.camera.ViewRecorderActivity;
import com.bribeza.bibiu.onekeyshare.ShareDialog;
import com.bribeza.bibiupk.R;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class EnterUIActivity extends FragmentActivity implements View.OnClickListener, IDelegate, ITXLivePlayListener {

    private Button recorder_btn, back_pk_center, local_video_btn, share_btn, vote_web_btn;
    private Context mContext;
    public static final int REQUEST_CODE_PICK_VIDEO = 1;

    private String nickName;
    private String uid;
    private String fileId;
    private String shareButtonName;

    private ImageView main_btn;

    private TextView main_btn_tx, userName_tv;

    private Bitmap coverBitmap;

    private ImageView background_iv;

    private boolean mainBtnIsClicked = false;
    private OkHttpClient client = new OkHttpClient();

    /**
     * Stays true unless the login reply reports no uploaded fileId. While it is false, the central
     * button toggles the fan-out menu instead of doing nothing.
     */
    private boolean isLocalVideo = true;
    private TXLivePlayer mTXLivePlayer = null;
    private TXLivePlayConfig mTXPlayConfig = null;
    private TXCloudVideoView mTXCloudVideoView;

    private ImageView pause_iv;
    private ImageView video_cover;

    /**
     * mVideoPlay means startPlay succeeded and stopPlay has not run since. mVideoPause means the
     * user paused by tapping the video. mAutoPause means pauseVideo paused it during onPause, and
     * resumeVideo clears it.
     */
    boolean mVideoPlay = false;
    boolean mVideoPause = false;
    boolean mAutoPause = false;

    private boolean videoState = false;
    /**
     * Cleared when IQYCenterMgr reports an empty video path. Message 2 then skips the cover, the
     * pause icon and the title, but still marks the work as shown.
     */
    private boolean videoPathExists = true;

    /**
     * Once set, taps on the central button only show a toast and never open the menu.
     */
    private boolean isShowMyVideo = false;
    /**
     * False while the recorder button's fan animation runs, and set back by its listener, so a tap
     * during the animation is dropped.
     */
    private boolean isCanClickMainBtn = true;

    /**
     * Written from the share reply's isshow flag on the network thread, and read when message 4
     * arrives on the main thread.
     */
    private boolean shareBtnState = false;

    private String voteButtonName = "";

    /**
     * Main-thread dispatcher for work started by network callbacks: 1 = no uploaded video, 2 =
     * uploaded video found, 3 = show msg.obj as a toast, 4 = share info loaded. Example: a login
     * reply with an empty fileId sends 1, which hides the player and relabels the button for
     * upload.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mTXCloudVideoView.setVisibility(View.GONE);
                isLocalVideo = false;
                main_btn_tx.setText("上传\n作品");
            } else if (msg.what == 2) {
                main_btn.setClickable(true);
                if (isLocalVideo) {
                    if (videoPathExists) {
                        background_iv.setVisibility(View.GONE);
                        setPauseView();
                        setTitleInfo();
                    }
                    // Share info is requested only here, after the login reply has filled uid.
                    queryShareInfo(uid);
                    isShowMyVideo = true;
                    main_btn_tx.setText("我的\n作品");
                } else {
                    mTXCloudVideoView.setVisibility(View.GONE);
                    main_btn_tx.setText("上传\n作品");
                }
            } else if (msg.what == 3) {
                Toast.makeText(EnterUIActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                // Both buttons appear only when isshow was true; otherwise they keep their layout
                // visibility.
                if (shareBtnState) {
                    share_btn.setVisibility(View.VISIBLE);
                    share_btn.setText(shareButtonName);
                    vote_web_btn.setVisibility(View.VISIBLE);
                    vote_web_btn.setText(voteButtonName);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v == recorder_btn) {
            //视频录制
            setButtonChange(false);
            // Resetting the flag after collapsing means the next tap on the central button expands
            // the menu again.
            mainBtnIsClicked = false;
            Intent intent = new Intent(this, ViewRecorderActivity.class);
            NavigationUtils.slideStartActivity(this, intent);
        } else if (v == local_video_btn) {
            //本地视频拾取
            setButtonChange(false);
            mainBtnIsClicked = false;
            Intent pickVideoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickVideoIntent.setType("video/*");
            startActivityForResult(pickVideoIntent, REQUEST_CODE_PICK_VIDEO);
        } else if (v == back_pk_center) {
            //返回PK系统
            UnityPlayer.UnitySendMessage("platformHelper", "onShootFilm", "");
            finish();
        } else if (v == main_btn) {
            // This is checked before isCanClickMainBtn, so a user with an uploaded work always
            // gets the toast, even during an animation.
            if (isShowMyVideo) {
                Toast.makeText(mContext, "才艺视频已上传,请在上传手机查看", Toast.LENGTH_SHORT).show();
                return;
            }
            if (isCanClickMainBtn == false) {
                return;
            }

            // When a local video is shown, the tap does nothing; the toggle exists only for users
            // without an upload.
            if (!isLocalVideo) {
                mainBtnIsClicked = !mainBtnIsClicked;
                setButtonChange(mainBtnIsClicked);
            }
        } else if (v == mTXCloudVideoView) {
            if (mVideoPlay) {
                // While the cover image is on top, taps on the video surface are ignored; tapping
                // the cover starts or resumes playback instead.
                if (video_cover.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (mVideoPause) {
                    pause_iv.setVisibility(View.GONE);
                    mTXLivePlayer.resume();
                    mVideoPause = false;
                } else {
                    pause_iv.setVisibility(View.VISIBLE);
                    mTXLivePlayer.pause();
                    mVideoPause = true;
                }
            }
        } else if (v == video_cover) {
            if (video_cover.getVisibility() == View.VISIBLE) {
                video_cover.setVisibility(View.GONE);
                pause_iv.setVisibility(View.GONE);
                // After an automatic pause resumeVideo goes on where it paused. Otherwise
                // playback starts from the beginning.
                if (mAutoPause == false) {
                    startPlay();
                } else {
                    resumeVideo();
                }
            }
        } else if (v == share_btn) {
            // The static flag in ShareDialog is set before the dialog is shown, so repeated taps
            // open at most one dialog until something resets the flag.
            if (ShareDialog.isInitDialogShare == false) {
                ShareDialog.isInitDialogShare = true;
                DialogFragment dialogShare = ShareDialog.newInstance();
                dialogShare.show(getSupportFragmentManager(), "Dialog_share");
            }
        } else if (v == vote_web_btn) {
            //跳转投票网页
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // queryShareInfo overwrites BaseConfig.vote_url from the button.url field of the
            // reply.
            intent.setData(Uri.parse(BaseConfig.vote_url));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_ui_activity);
        // Registers this IDelegate under the class name; onDestroy removes it with the same key.
        IQYCenterMgr.getInstance().addObservation(EnterUIActivity.class.getName(), this);
        mContext = this;
        ScreenManager.initScreenWidthAndHeight(mContext);
        init();
    }

    private void init() {
        recorder_btn = findViewById(R.id.recorder_btn);
        local_video_btn = findViewById(R.id.local_video_btn);
        back_pk_center = findViewById(R.id.back_pk_center);
        main_btn = findViewById(R.id.main_btn);
        main_btn.setClickable(false);
        recorder_btn.setOnClickListener(this);
        local_video_btn.setOnClickListener(this);
        back_pk_center.setOnClickListener(this);
        main_btn.setOnClickListener(this);
        // The fan-out buttons start hidden; setButtonChange(true) shows them before animating.
        recorder_btn.setVisibility(View.GONE);
        local_video_btn.setVisibility(View.GONE);
        main_btn_tx = findViewById(R.id.main_btn_tx);
        main_btn_tx.setText("我的\n作品");
        background_iv = findViewById(R.id.background_iv);
        userName_tv = findViewById(R.id.userName_tv);
        pause_iv = findViewById(R.id.pause_iv);
        video_cover = findViewById(R.id.video_cover);

        vote_web_btn = findViewById(R.id.vote_web_btn);
        vote_web_btn.setOnClickListener(this);

        video_cover.setVisibility(View.GONE);
        video_cover.setOnClickListener(this);
        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
        // The player and its view must exist before a login reply can post message 1 or 2, which
        // touch mTXCloudVideoView, so setPlayView runs before queryUserInfo.
        setPlayView();
        queryUserInfo(BaseConfig.Account, BaseConfig.Password);
    }

    /**
     * With true, the recorder button fans up-left and the picker up-right while both grow from 0.3
     * to full scale. With false, both shrink to 0.3 while sliding to the opposite-signed offsets,
     * and each is hidden in its end listener. Example: expanding moves recorder_btn to
     * translationX = -TranslationX and translationY = -TranslationY.
     */
    private void setButtonChange(boolean isClicked) {
        if (isClicked) {
            recorder_btn.setVisibility(View.VISIBLE);
            local_video_btn.setVisibility(View.VISIBLE);
            AnimationManager.getInstance().transMoveAnimator(recorder_btn, AnimationManager.ScaleTarget, AnimationManager.scaleOrigin, -AnimationManager.TranslationX, -AnimationManager.TranslationY, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Only the recorder animation's listener guards the central button; both
                    // animations share the 500 ms duration, so the guard covers the pair.
                    isCanClickMainBtn = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isCanClickMainBtn = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            AnimationManager.getInstance().transMoveAnimator(local_video_btn, AnimationManager.ScaleTarget, AnimationManager.scaleOrigin, AnimationManager.TranslationX, -AnimationManager.TranslationY, null);
            main_btn.setImageDrawable(getResources().getDrawable(R.drawable.main_btn2));
        } else {
            AnimationManager.getInstance().transMoveAnimator(recorder_btn, AnimationManager.scaleOrigin, AnimationManager.ScaleTarget, AnimationManager.TranslationX, AnimationManager.TranslationY, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isCanClickMainBtn = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The button is hidden only after the shrink finishes, so it stays visible
                    // while it animates.
                    recorder_btn.setVisibility(View.GONE);
                    isCanClickMainBtn = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            AnimationManager.getInstance().transMoveAnimator(local_video_btn, AnimationManager.scaleOrigin, AnimationManager.ScaleTarget, -AnimationManager.TranslationX, AnimationManager.TranslationY, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    local_video_btn.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            main_btn.setImageDrawable(getResources().getDrawable(R.drawable.main_btn1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_VIDEO:
                // A cancelled pick does nothing. Otherwise the path from UriUtils.getPath goes to
                // VideoPreviewActivity as the "path" extra.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String strVideoPath = UriUtils.getPath(getApplicationContext(), uri);
                    //生成本地视频播放界面
                    Intent intent = new Intent(EnterUIActivity.this, VideoPreviewActivity.class);
                    intent.putExtra("path", strVideoPath);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fetches share and vote settings for the user id with a GET. On status 0 it stores the share
     * URL, title and description in BaseConfig, keeps both button labels in fields, and posts
     * message 4. Failures and unsuccessful replies are only logged or closed, and parse errors are
     * swallowed, so the buttons stay as laid out.
     */
    private void queryShareInfo(String guid) {
        String httpStr = BaseConfig.getServerShareInfo(guid);
        Log.i("wwd", httpStr);
        Request request = new Request.Builder().url(httpStr).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("wwd", "failure=>" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("wwd", "onResponse=>" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("status");
                        if (code == 0) {
                            // data and button are parsed a second time from their string form. If
                            // either key is missing, optString yields an empty string, JSONObject
                            // throws, and the whole update is skipped.
                            JSONObject ShareData = new JSONObject(jsonObject.optString("data"));
                            // isshow is read from the top level of the reply, not from data.
                            shareBtnState = jsonObject.optBoolean("isshow");
                            JSONObject ButtonData = new JSONObject(jsonObject.optString("button"));
                            BaseConfig.shareUrl = ShareData.optString("url");
                            BaseConfig.shareTitle = ShareData.optString("title");
                            BaseConfig.shareDescription = ShareData.optString("description");
                            // The share label comes from data.name and the vote label from
                            // button.name.
                            shareButtonName = ShareData.optString("name");

                            BaseConfig.vote_url = ButtonData.optString("url");
                            voteButtonName = ButtonData.optString("name");

                            handler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * @param guid     用户
     * @param password 用户密码
     */
    private void queryUserInfo(String guid, String password) {
        // Posts guid and password as a form to the user-info URL. Status 0 fills nickName, uid and
        // fileId and posts message 1 or 2. Any other status posts message 3 with the server's
        // message text for a toast.
        String httpStr = BaseConfig.getUserInfoUrl();
        RequestBody requestBody = new FormBody.Builder().add("guid", guid).add("password", password).build();
        Request request = new Request.Builder().url(httpStr).post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("wwd", "failure=>" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    Log.i("wwd", "onResponse=>" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("status");
                        if (code == 0) {
                            JSONObject data = new JSONObject(jsonObject.optString("user"));
                            nickName = data.optString("realName");
                            uid = data.optString("id");
                            GlobalCenter.nickName = nickName;
                            fileId = data.optString("fileId");
                            Log.i("wwd", "fileId=" + fileId);
                            // An empty fileId, or the text "null", counts as no upload, and
                            // message 1 switches the screen to the upload menu.
                            if (fileId == null || TextUtils.isEmpty(fileId) || fileId.equals("null")) { //没上传视频
                                handler.sendEmptyMessage(1);
                            } else {
                                isLocalVideo = true;
                                videoState = IQYCenterMgr.getInstance().uploadState(fileId);
                                // An empty path only clears videoPathExists; message 2 is still
                                // sent and still marks the work as shown.
                                if (IQYCenterMgr.getInstance().getVideoPath().equals("")) {
                                    videoPathExists = false;
                                    Log.i("wwd", "参数视频路径未找到");
                                }
                                handler.sendEmptyMessage(2);
                            }

                        } else {
                            String msgStr = jsonObject.optString("message");
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = msgStr;
                            handler.sendMessage(msg);
                        }

                    } catch (Exception e) {

                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public void onNotify(String jsonStr) {

    }

    @Override
    public void uploadInfoSuccess(Object obj) {
        // obj is cast to Integer and unboxed, so anything else throws; only 0 counts as success.
        int i = (int) obj;
        if (i == 0) {
            Toast.makeText(this, "数据上传成功!", Toast.LENGTH_SHORT).show();
            // A non-null main_btn_tx means init has run, so the views used below exist.
            if (main_btn_tx != null) {
                isShowMyVideo = true;
                main_btn.setClickable(true);
                main_btn_tx.setText("我的\n作品");
                background_iv.setVisibility(View.GONE);
                setTitleInfo();
                setPauseView();
            }
        }
    }

    /**
     * Covers the player with a still frame and the pause icon. If a coverpath is configured, Glide
     * loads that file; otherwise a full-screen thumbnail is built from the video path.
     */
    private void setPauseView() {
        String coverpath = IQYCenterMgr.getInstance().getConfigValueByKey("coverpath");
        if (!TextUtils.isEmpty(coverpath)) {
            Glide.with(this).load(Uri.fromFile(new File(coverpath))).centerCrop().into(video_cover);
            video_cover.setVisibility(View.VISIBLE);
        } else {
            coverBitmap = ThumbnailUtils.createVideoThumbnail(IQYCenterMgr.getInstance().getVideoPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            video_cover.setImageBitmap(coverBitmap);
            video_cover.setVisibility(View.VISIBLE);
        }
        pause_iv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an automatic pause the cover is shown again, so playback resumes only when the
        // user taps the cover.
        if (mVideoPlay && mAutoPause) {
            setPauseView();
        }
    }

    private void resumeVideo() {
        // The view is resumed on every call, but the player only when the pause came from onPause;
        // a pause the user made is left alone.
        mTXCloudVideoView.onResume();
        if (mVideoPlay && mAutoPause) {
            mTXLivePlayer.resume();
            mAutoPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    private void pauseVideo() {
        // A video the user already paused is not marked mAutoPause, so returning to the screen
        // keeps it paused with no cover.
        mTXCloudVideoView.onPause();
        if (mVideoPlay && !mVideoPause) {
            mTXLivePlayer.pause();
            mAutoPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Queued handler messages are dropped after the delegate is removed, so no handler case
        // touches views of the destroyed activity. The player is then stopped with its listener
        // cleared.
        IQYCenterMgr.getInstance().removeDelegateObservation(EnterUIActivity.class.getName());
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mTXCloudVideoView.onDestroy();
        stopPlay(true);
    }

    /**
     * Creates the player once, binds it to video_view and makes this activity its event listener.
     * The view starts hidden, and only startPlay shows it.
     */
    private void setPlayView() {
        mTXLivePlayer = new TXLivePlayer(EnterUIActivity.this);
        mTXPlayConfig = new TXLivePlayConfig();

        mTXCloudVideoView = findViewById(R.id.video_view);
        mTXCloudVideoView.setOnClickListener(this);
        mTXCloudVideoView.disableLog(true);
        mTXCloudVideoView.setVisibility(View.GONE);

        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        mTXLivePlayer.setPlayListener(this);
        mTXLivePlayer.enableHardwareDecode(false);
        mTXLivePlayer.setRenderRotation(0);     //设置rtmp的方向
        mTXLivePlayer.setRenderMode(1);  //设置rtmp的图像比例填充方式
        mTXLivePlayer.setConfig(mTXPlayConfig);
    }

    /**
     * Plays the file at IQYCenterMgr's video path as local video. A result of 0 is the only
     * success and sets mVideoPlay; any other result leaves it false while the view stays visible.
     */
    private boolean startPlay() {
        mTXCloudVideoView.setVisibility(View.VISIBLE);
        boolean isSuccess = false;
        String path = IQYCenterMgr.getInstance().getVideoPath();
        // 播放本地视频文件
        int result = mTXLivePlayer.startPlay(path, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
        if (result == 0) {
            isSuccess = true;
            mVideoPlay = true;
        }
        return isSuccess;
    }


    protected void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            if (clearLastFrame) {
                // The listener is dropped only on a final stop. The restart in onPlayEvent passes
                // false, so play events keep arriving during the loop.
                mTXLivePlayer.setPlayListener(null);
            }
            mTXLivePlayer.stopPlay(clearLastFrame);
            mVideoPlay = false;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case 2006: {
                // 播放结束后重新播放
                stopPlay(false);
                // startPlay sets mVideoPlay back to true after stopPlay cleared it, so the tap and
                // lifecycle checks keep working while the video loops.
                startPlay();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private void setTitleInfo() {
        userName_tv.setVisibility(View.VISIBLE);
        // nickName is set by the login reply in queryUserInfo.
        userName_tv.setText(String.format("%s的才艺展示", nickName));
    }

}
