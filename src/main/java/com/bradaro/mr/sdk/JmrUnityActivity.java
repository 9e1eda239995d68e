package com.bradaro.mr.sdk;

/**
 * The app's launcher activity (Constants.JMR_UNITY_ACTIVITY), which BaseUnityActivity starts
 * again on relaunch.
 */
public class JmrUnityActivity extends BaseUnityActivity {
}
