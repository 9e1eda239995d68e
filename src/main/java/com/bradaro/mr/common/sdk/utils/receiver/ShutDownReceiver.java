package com.bradaro.mr.common.sdk.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Runs a task when ACTION_SHUTDOWN arrives; intents with any other action are ignored.
 */
public class ShutDownReceiver extends BroadcastReceiver {

    private final boolean mShouldSelfUnregister;
    private final Function mTask;

    public interface Function { void run(Context context, Intent intent);}

    /**
     * A shutdown receiver constructor.
     *
     * @param task runnable task to be executed on shutdown signal reception
     */
    public ShutDownReceiver(final Function task) {
        mTask = task;
        // The receiver stays registered after the task runs, so whoever registered it must
        // unregister it.
        mShouldSelfUnregister = false;
    }

    /**
     * A shutdown receiver constructor
     *
     * @param task task to be executed on shutdown signal reception
     * @param shouldSelfUnregister should this receiver automatically unregister itself AFTER shutdown executed
     */
    public ShutDownReceiver(final Function task, final boolean shouldSelfUnregister) {
        mTask = task;
        mShouldSelfUnregister = shouldSelfUnregister;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            mTask.run(context, intent);
            // Unregistering happens only after the task returns, so a task that throws leaves the
            // receiver registered.
            if (mShouldSelfUnregister) {
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e){
                    Timber.e(e);
                }
            }
        }
    }
}
