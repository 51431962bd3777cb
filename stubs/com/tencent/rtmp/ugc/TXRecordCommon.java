/*
 * Stand-in for the video SDK's recorder types (com.tencent.rtmp.ugc), which no registry serves.
 */
package com.tencent.rtmp.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    public static final int START_RECORD_OK = 0;
    public static final int START_RECORD_ERR_NOT_INIT = -4;
    public static final int RECORD_RESULT_OK = 0;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
    }
}
