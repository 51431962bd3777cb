/*
 * Stand-in for the video SDK's recorder (com.tencent.rtmp.ugc), which no registry serves. The
 * camera is a device, so no frames are captured: while the preview runs it records time, reports
 * the recorded milliseconds (pauses left out) on the main thread, and on stop writes a video file
 * and a cover image into the app's cache and reports their paths.
 */
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static TXUGCRecord instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private boolean previewing;
    private boolean front;
    private boolean recording;
    private boolean paused;
    private long segmentStart;
    private long recordedBefore;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRecordProgress(recordedMillis());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Only isFront is read here; videoQuality is ignored and nothing is drawn into the view,
     * unlike the SDK, which shows the camera preview in it.
     */
    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        previewing = true;
        front = config.isFront;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * Both depths are ignored in this stub, unlike the SDK, which applies beauty and whitening to
     * the camera image.
     */
    public void setBeautyDepth(int beautyDepth, int whiteningDepth) {
    }

    public void switchCamera(boolean isFront) {
        front = isFront;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public int startRecord() {
        if (!previewing) {
            return TXRecordCommon.START_RECORD_ERR_NOT_INIT;
        }
        recording = true;
        paused = false;
        recordedBefore = 0;
        segmentStart = SystemClock.uptimeMillis();
        handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
        return TXRecordCommon.START_RECORD_OK;
    }

    public void pauseRecord() {
        if (recording && !paused) {
            recordedBefore = recordedMillis();
            paused = true;
            handler.removeCallbacks(progress);
        }
    }

    public void resumeRecord() {
        if (recording && paused) {
            paused = false;
            segmentStart = SystemClock.uptimeMillis();
            handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
        }
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        long duration = recordedMillis();
        recording = false;
        handler.removeCallbacks(progress);
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        try {
            result.videoPath = writeVideo(duration);
            result.coverPath = writeCover(result.videoPath);
            result.retCode = TXRecordCommon.RECORD_RESULT_OK;
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    private long recordedMillis() {
        return paused ? recordedBefore : recordedBefore + SystemClock.uptimeMillis() - segmentStart;
    }

    private String writeVideo(long duration) throws IOException {
        File video = new File(context.getCacheDir(), "TXUGC_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The .mp4 file holds one UTF-8 line of text naming the duration and camera, not a
            // video encoded from camera frames as the SDK writes.
            out.write(("recording of " + duration + " ms, " + (front ? "front" : "rear") + " camera\n").getBytes("UTF-8"));
        }
        return video.getAbsolutePath();
    }

    private String writeCover(String videoPath) throws IOException {
        File cover = new File(videoPath.replace(".mp4", ".jpg"));
        // The cover is a 64 by 64 solid blue (front) or dark grey (rear) JPEG, not a frame taken
        // from the recording.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(front ? Color.BLUE : Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return cover.getAbsolutePath();
    }
}
