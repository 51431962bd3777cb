package com.bribeza.bibiu.camera;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocationClient;
import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.main.GlobalCenter;
import com.bribeza.bibiu.main.IDelegate;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiu.main.NavigationUtils;
import com.bribeza.bibiu.main.fragment.PkThemeFragment;
import com.bribeza.bibiupk.R;
import com.tencent.rtmp.TXLivePlayer;

/**
 * Plays the recorded or picked video (extra "path") and leads through the details steps, theme,
 * birthday and place, to the upload. Once the video cloud has the file, the details go to the
 * server and this screen closes.
 */
public class VideoPreviewActivity extends FragmentActivity implements View.OnClickListener, IDelegate {

    private TXLivePlayer mTXLivePlayer;
    private Button previre_play;
    /** The details steps' location client. Steps that the system restores take it from here. */
    public static AMapLocationClient mLocationClient;
    private boolean mVideoPlay = false;
    private boolean mVideoPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super restores the steps, so that they find it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg_preview);
        GlobalCenter.videoPath = getIntent().getStringExtra("path");

        mTXLivePlayer = new TXLivePlayer(this);
        mTXLivePlayer.setPlayerView(findViewById(R.id.preview_video));
        previre_play = findViewById(R.id.previre_play);
        previre_play.setOnClickListener(this);
        startPlay();

        IQYCenterMgr.getInstance().addObservation(VideoPreviewActivity.class.getName(), this);
        if (savedInstanceState == null) {
            NavigationUtils.operatorFragment(this, PkThemeFragment.newInstance(mLocationClient), PkThemeFragment.TAG,
                    R.id.fragment_container, false, false);
        }
    }

    private void startPlay() {
        // 6: 播放本地视频文件
        mVideoPlay = mTXLivePlayer.startPlay(GlobalCenter.videoPath, 6) == 0;
        mVideoPause = false;
        previre_play.setText(mVideoPlay ? "暂停" : "播放");
    }

    @Override
    public void onClick(View v) {
        if (v == previre_play) {
            if (!mVideoPlay) {
                startPlay();
            } else if (mVideoPause) {
                mTXLivePlayer.resume();
                mVideoPause = false;
                previre_play.setText("暂停");
            } else {
                mTXLivePlayer.pause();
                mVideoPause = true;
                previre_play.setText("播放");
            }
        }
    }

    /** The video cloud has the file: the details and the file id go to the server. */
    @Override
    public void onNotify(String fileId) {
        IQYCenterMgr.getInstance().queryUserModifyInfo(BaseConfig.Account, BaseConfig.Password);
        finish();
    }

    @Override
    public void uploadInfoSuccess(Object object) {
    }

    @Override
    protected void onDestroy() {
        IQYCenterMgr.getInstance().removeDelegateObservation(VideoPreviewActivity.class.getName());
        super.onDestroy();
        mTXLivePlayer.stopPlay(true);
        mLocationClient.onDestroy();
    }
}
