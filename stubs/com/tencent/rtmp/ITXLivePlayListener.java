/*
 * Stand-in for the video SDK's player (com.tencent.rtmp), which no registry serves: the
 * listener that gets the player's events.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
