/*
 * Stand-in for the Unity engine's activity (com.unity3d.player), which no registry serves. It is
 * a plain Activity with no engine behind it, so that the bridges that extend it can run.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
