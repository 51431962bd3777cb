/*
 * Stand-in for the video SDK's player (com.tencent.rtmp), which no registry serves: the
 * player's settings, none of which the stand-in player uses.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
