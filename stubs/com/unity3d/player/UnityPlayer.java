/*
 * Stand-in for the Unity engine's player (com.unity3d.player), which no registry serves. It
 * does not run the engine: a message meant for a GameObject is written to the log under the tag
 * "Unity" so that a run can read what Unity was sent.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
