package com.bradaro.mr.sdk;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's host activity, which BaseUnityActivity extends: a plain
 * Activity. The engine, its player and its scenes are not rebuilt here.
 */
public class UnityPlayerActivity extends Activity {
}
