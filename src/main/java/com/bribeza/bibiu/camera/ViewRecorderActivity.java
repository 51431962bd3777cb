/*
 * Activity that shows a live camera preview, records a clip with pause and resume, and opens
 * VideoPreviewActivity with the saved file once the recording SDK reports success. onCreate starts
 * the preview and binds the buttons, and onClick drives startRecord, pauseRecord and stopRecord.
 * Those share mRecording, mPause and the start, pause and paused-total timestamps that stopRecord
 * uses to enforce the five-second minimum. The listener is attached only in startRecord, so
 * onRecordComplete and startPreview run only for a recording begun there and not detached before
 * it ended. onStop ends any recording and releases the camera, and onRestart reopens the preview.
 */
package com.bribeza.bibiu.camera;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribeza.bibiu.main.AnimationManager;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiu.main.NavigationUtils;
import com.bribeza.bibiupk.R;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

/**
 * 视频录制控制类
 */

public class ViewRecorderActivity extends FragmentActivity implements View.OnClickListener, TXRecordCommon.ITXVideoRecordListener {

    /**
     * Bound in onCreate. setVideoButtonState and hideSwitchCameraButton use these without null
     * checks, so they may only run once binding is done.
     */
    private ImageView switch_camera_btn,recorder_btn,complete_video_btn;
    private TextView progress_time;
    private ProgressView progress_view;
    private ImageView cancel_video_btn;
    private TextView back_tv;

    //当前是否正处于录制状态
    private boolean mRecording = false;
    private TXCloudVideoView mVideoView;
    /**
     * Set to null in onDestroy; startRecord fetches the instance again if it finds null.
     */
    private TXUGCRecord mTXCameraRecord = null;

    //录制开始的时间戳
    private long mStartRecordTimeStamp = 0;
    //是否是前置摄像头
    private boolean mFront = false;
    //录制完成后的结果，包含视频路径和封面路径
    private TXRecordCommon.TXRecordResult mTXRecordResult = null;

    //美颜级别
    private int MaxBeautyDepth = 7;

    private boolean mStart = false;
    /**
     * True from a pause until the next resume. stopRecord reads it to measure up to the pause time
     * instead of the current time.
     */
    private boolean mPause = false;

    // 视频焦点音频
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;

    private TextView mFrontName;

    /**
     * Constant values used as the case labels in setVideoButtonState; any other value matches
     * nothing there.
     */
    private final int VideoButtonInitState = 1;
    private final int VideoButtonRecordingState = 2;
    private final int VideoButtonRecordedState = 3;

    /**
     * Wall-clock time of the latest pause. Reset to 0 by startRecord.
     */
    private long mPauseRecordTimeStamp;
    /**
     * Total milliseconds spent paused, added on each resume. Example: pause at 10000 and resume at
     * 14000 adds 4000.
     */
    private long mPauseInterval;

    /**
     * Set once progress reaches three minutes. After that, pauseRecord only shows a toast; it is
     * cleared only in onDestroy.
     */
    private boolean RecordEnd = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wakes the screen when the activity appears and keeps it on while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.activity_recorder); // 加载"视频录制"页面布局

        // 获取"视频录制"控制类对象
        mTXCameraRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        // 若把录制控制类未初始化，就重新初始化一次
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        }
        // 获取"视频预览控件"
        mVideoView = findViewById(R.id.recorder_view);
        //开启硬件加速
        mVideoView.enableHardwareDecode(true);
        // 设置录制参数
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        // mFront is still false here, so the first preview uses the back camera.
        param.videoQuality = 0; // 设置"视频清晰度"
        param.isFront = mFront; // 设置是否使用前置摄像头
        mTXCameraRecord.startCameraSimplePreview(param, mVideoView); // 开启"视频录制"预览

        // 设置美颜效果
        mTXCameraRecord.setBeautyDepth(MaxBeautyDepth, MaxBeautyDepth);

        // 切换摄像图标
        switch_camera_btn = findViewById(R.id.switch_camera_btn);
        // 把"切换摄像头按钮"点击事件注册到此界面
        switch_camera_btn.setOnClickListener(this);
        mFrontName  = findViewById(R.id.mFrontName); // 切换摄像头名称
        // "录制按钮"
        recorder_btn = findViewById(R.id.recorder_btn);
        // 把"录制按钮"点击事件注册到此界面
        recorder_btn.setOnClickListener(this);
        // 完成按钮
        complete_video_btn = findViewById(R.id.complete_video_btn);
        // 把"完成按钮"点击事件注册到此界面
        complete_video_btn.setOnClickListener(this);
        // 取消(放弃)按钮
        cancel_video_btn = findViewById(R.id.cancel_video_btn);
        // 把"取消(放弃)按钮"点击事件注册到此界面
        cancel_video_btn.setOnClickListener(this);
        // "返回按钮文字"，点击返回
        back_tv = findViewById(R.id.back_tv);
        // 把"返回按钮"点击事件注册到此界面
        back_tv.setOnClickListener(this);
        back_tv.setVisibility(View.VISIBLE); // 设置"返回按钮文字"显示

        // 进度时间
        progress_time = findViewById(R.id.progress_time);
        // "视频录制进度"控件
        progress_view = findViewById(R.id.progress_view_id);
        // 记录当前视频录制状态
        setVideoButtonState(VideoButtonInitState);
    }

    //实现TXRecordCommon.ITXVideoRecordListener接口，三个回调 onRecordEvent onRecordProgress onRecordComplete
    @Override
    public void onRecordEvent(int event, Bundle bundle) {


    }

    @Override
    public void onRecordProgress(long milliSecond) {


        // Example: 125000 ms is 125 s, so minute 2 and second 5, shown as "02:05".
        if(progress_time != null){
            long minute = (milliSecond/1000) / 60;
            long second = (milliSecond/1000) % 60;
            progress_time.setText(String.format(Locale.CHINA, "%02d:%02d", minute, second));

            // 这里是录制时间三分钟时暂停录制
            if(minute >= 3){
                // Called before RecordEnd is set so the pause toggle still acts this once;
                // afterwards every pauseRecord call only shows the toast.
                pauseRecord();
                RecordEnd = true;
            }
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        //视频预览
        mTXRecordResult = result;
        // Only a successful result saves the cover path and leaves this screen.
        if (mTXRecordResult.retCode == TXRecordCommon.RECORD_RESULT_OK) {
            //视屏预览界面
            // 保存封面路径
            IQYCenterMgr.getInstance().setConfig("coverpath",mTXRecordResult.coverPath);
            startPreview();
        } else {
            // Clearing the flag lets the next tap on the record button start a fresh recording.
            mRecording = false;
            Toast.makeText(this.getApplicationContext(), "录制失败，原因：" + mTXRecordResult.descMsg, Toast.LENGTH_SHORT).show();
        }
    }

    void startPreview() {
        // Guards against running before a result arrives or after a failed one.
        if (mTXRecordResult == null || mTXRecordResult.retCode != TXRecordCommon.RECORD_RESULT_OK) return;
        //VideoPreviewActivity 是播放界面
        Intent intent = new Intent(this.getApplicationContext(), VideoPreviewActivity.class);
        intent.putExtra("path", mTXRecordResult.videoPath);// 把视频路径传给预览播放器
        // The file path goes to the player as the "path" extra.
        NavigationUtils.slideStartActivity(this, intent);
        finish();// 释放掉录制界面
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop let the camera go, so coming back opens the preview again.
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        param.videoQuality = 0;
        // Reuses the current mFront, so a camera switch survives leaving and coming back.
        param.isFront = mFront;
        mTXCameraRecord.startCameraSimplePreview(param, mVideoView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always ends an active recording and lets the camera go. If the
        // recording is long enough, the listener stays attached and onRecordComplete can still
        // open the preview.
        stopRecord(false);
        mTXCameraRecord.stopCameraPreview();
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops late callbacks from reaching this activity. Nulling the
        // field makes a later startRecord fetch the instance again.
        AnimationManager.getInstance().releaseAnimation();
        super.onDestroy();
        RecordEnd = false;
        if (mTXCameraRecord != null) {
            mTXCameraRecord.stopCameraPreview();
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord = null;
        }
    }

    /**
     * Toggles between pause and resume; it does nothing while no recording is active.
     */
    private void pauseRecord(){
        if (mRecording) {
            if(RecordEnd){
                Toast.makeText(this, "录制已经超过三分钟!", Toast.LENGTH_SHORT).show();
            } else if(mPause) {
                mTXCameraRecord.resumeRecord();
                setVideoButtonState(VideoButtonRecordingState);
                mPause = false;
                mPauseInterval += (System.currentTimeMillis() - mPauseRecordTimeStamp);

                // The true argument plays the recording animation on the button again, matching
                // the call in onClick.
                AnimationManager.getInstance().scaleAnimation(true,recorder_btn);
            } else {
                mTXCameraRecord.pauseRecord();
                // 视频录制暂停按钮，带取消，完成按钮
                setVideoButtonState(VideoButtonRecordedState);
                mPause = true;
                mPauseRecordTimeStamp = System.currentTimeMillis();

                AnimationManager.getInstance().scaleAnimation(false,recorder_btn);
            }
        }
    }

    private void switchRecord(){
        if(mRecording){
            stopRecord(true);
        }else{
            startRecord();
        }
    }

    private void stopRecord(boolean showToast) {
        if (mRecording) {
            // Active time excludes paused spans. Example: start at 0, 4000 ms paused in total, now
            // 20000 gives 16000.
            long duration = System.currentTimeMillis() - mStartRecordTimeStamp - mPauseInterval;
            if(mPause) {
                // While paused, the clock stops at the pause. Example: paused at 18000 with 4000
                // already paused gives 14000.
                duration = mPauseRecordTimeStamp - mStartRecordTimeStamp - mPauseInterval;
            }
            // Anything up to exactly 5000 ms is too short. A user stop (toast) returns and leaves
            // the recording running. A forced stop detaches the listener first, so the short clip
            // never reaches onRecordComplete or the preview.
            if (duration <= 5*1000) {
                if (showToast) {
                    Toast.makeText(this, "录制时间不能少于5秒", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if(mTXCameraRecord!=null){
                        mTXCameraRecord.setVideoRecordListener(null);
                    }
                }
            }
            if(mTXCameraRecord!=null){
                mTXCameraRecord.stopRecord();
            }

            if(mTXCameraRecord!=null){
                mTXCameraRecord.stopRecord();
            }

            // Returns the record button to its ready image, matching the stopped state.
            if(recorder_btn!=null){
                recorder_btn.setImageDrawable(getResources().getDrawable(R.drawable.recall_ready_img));
            }
            mRecording=false;
            // Focus is held only while recording, from startRecord until here.
            abandonAudioFocus();
        }
    }

    private void startRecord(){
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        }
        // The listener must be attached before starting, or progress and completion callbacks
        // would not reach this activity.
        mTXCameraRecord.setVideoRecordListener(this);
        int result = mTXCameraRecord.startRecord();
        if (result != TXRecordCommon.START_RECORD_OK) {
            Toast.makeText(this.getApplicationContext(), "录制失败，错误码：" + result, Toast.LENGTH_SHORT).show();
            // Detaching before the stop call keeps the failed attempt from producing a completion
            // callback.
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord.stopRecord();
        } else {
            mRecording = true;
            if(recorder_btn!=null){
                recorder_btn.setImageDrawable(getResources().getDrawable(R.drawable.recall_ing_img));
            }

            // Timing state restarts with each recording so earlier pauses do not shorten the new
            // duration.
            mStartRecordTimeStamp = System.currentTimeMillis();
            mPauseRecordTimeStamp = 0;
            mPauseInterval = 0;
            mPause = false;
            requestAudioFocus();
        }
    }

    /**
     * The manager and listener are created once and reused. Abandoning focus needs the same
     * listener instance that requested it.
     */
    private void requestAudioFocus(){
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        // Both permanent and transient loss end the recording. The listener is
                        // detached first, so even a long clip stopped this way never opens the
                        // preview.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            mTXCameraRecord.setVideoRecordListener(null);
                            stopRecord(false);
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            mTXCameraRecord.setVideoRecordListener(null);
                            stopRecord(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            // Asks for lasting focus on the music stream so other playback does not run while
            // recording.
            mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        try {
            if (mAudioManager != null && mOnAudioFocusListener != null) {
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference to the views bound in onCreate.
        if(v == switch_camera_btn){

            //切换摄像头,默认是后置
            mFront = !mFront;

            // The label shows which camera is now active.
            if(mFront == true){ // 显示"前置摄像头"名称
                mFrontName.setText("前置");
            }else{ // 显示"后置摄像头"名称
                mFrontName.setText("后置");
            }

            if (mTXCameraRecord != null) {
                mTXCameraRecord.switchCamera(mFront);
            }
            return;
        }else if(recorder_btn == v){

            // 未录制时开始录制，正在录制时暂停或继续录制
            if(mRecording == false){
                // 切换到录制中的按钮状态
                setVideoButtonState(VideoButtonRecordingState);
                switchRecord();// 开始录制视频
                // 视频录制开始的动画
                AnimationManager.getInstance().scaleAnimation(true,recorder_btn);
            }else{
                // 这里就是"暂停"功能，"取消(放弃)按钮"显示出来
                setVideoButtonState(VideoButtonRecordedState);
                // The buttons switch to the paused layout first. If pauseRecord then resumes, it
                // changes them back to the recording layout.
                pauseRecord();
            }
            return;
        }else if(v == cancel_video_btn){
            finish();
            return;
        }else if(v == complete_video_btn){
            // "完成录制"按钮
            stopRecord(true);
            // The screen changes only later, when onRecordComplete reports success and
            // startPreview opens the player.
            return;
        }else if(v == back_tv){
            // 返回
            finish();
            return;
        }
    }
    /**
     * 视频录制暂停按钮 初始值1，带暂停按钮 2，带取消，完成按钮 3
     **/
    private void setVideoButtonState(int state) {
        switch (state) {
            // Initial state: the camera switch is shown and the cancel and complete buttons are
            // hidden.
            case VideoButtonInitState:
                hideSwitchCameraButton(false);
                cancel_video_btn.setVisibility(View.INVISIBLE);
                complete_video_btn.setVisibility(View.INVISIBLE);
                cancel_video_btn.setClickable(false);
                cancel_video_btn.setClickable(false);
                break;
            case VideoButtonRecordingState:
                // Recording state: the progress view starts, the camera switch is hidden, and the
                // progress time is shown.
                progress_view.setCurrentState(ProgressView.State.START);
                hideSwitchCameraButton(true);
                cancel_video_btn.setVisibility(View.VISIBLE);
                complete_video_btn.setVisibility(View.VISIBLE);
                cancel_video_btn.setClickable(false);
                cancel_video_btn.setClickable(false);
                complete_video_btn.setImageDrawable(getResources().getDrawable(R.drawable.media_del_img1));
                complete_video_btn.setImageDrawable(getResources().getDrawable(R.drawable.media_finish_img1));
                recorder_btn.setImageDrawable(getResources().getDrawable(R.drawable.recall_ing_img));
                break;
            case VideoButtonRecordedState:
                hideSwitchCameraButton(false);
                // Paused state: the progress view pauses and the camera switch comes back, along
                // with clickable cancel and complete buttons.
                progress_view.setCurrentState(ProgressView.State.PAUSE);
                cancel_video_btn.setVisibility(View.VISIBLE);
                complete_video_btn.setVisibility(View.VISIBLE);
                cancel_video_btn.setClickable(true);
                cancel_video_btn.setClickable(true);
                complete_video_btn.setImageDrawable(getResources().getDrawable(R.drawable.media_del_img2));
                complete_video_btn.setImageDrawable(getResources().getDrawable(R.drawable.media_finish_img2));
                recorder_btn.setImageDrawable(getResources().getDrawable(R.drawable.recall_ready_img));
                break;
            default:
                break;
        }
    }

    /**
     * 录制时隐藏切换摄像头并显示进度时间，否则反之
     **/
    private void hideSwitchCameraButton(boolean isHide) {
        // GONE also removes the switch button from the layout. INVISIBLE keeps the label's and
        // time's space, so nearby views do not move.
        if (isHide) {
            // 隐藏切换摄像头
            switch_camera_btn.setVisibility(View.GONE);
            mFrontName.setVisibility(View.INVISIBLE);
            progress_time.setVisibility(View.VISIBLE);
        } else {
            // 显示切换摄像头
            switch_camera_btn.setVisibility(View.VISIBLE);
            mFrontName.setVisibility(View.VISIBLE);
            progress_time.setVisibility(View.INVISIBLE);
        }
    }
}
