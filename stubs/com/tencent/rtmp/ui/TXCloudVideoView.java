/*
 * Stand-in for the video SDK's view (com.tencent.rtmp.ui), which no registry serves: a plain
 * FrameLayout that layouts inflate, where the SDK would render the camera or the video.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableLog(boolean disable) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
