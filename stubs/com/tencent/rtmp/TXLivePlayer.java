/*
 * Stand-in for the video SDK's player (com.tencent.rtmp), which no registry serves. The player
 * is a renderer, so nothing is decoded or drawn: it accepts a local file that exists.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** 0 when the local file exists and plays, -1 otherwise. */
    public int startPlay(String path, int type) {
        if (type != PLAY_TYPE_LOCAL_VIDEO || path == null || !new File(path).isFile()) {
            return -1;
        }
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }
}
