package com.bradaro.mr.sdk.casting;

import com.bradaro.mr.sdk.casting.Background;

/** Callback through which the casting service asks the app (the executor) to cast. */
interface ICastingExecutor {
    boolean isSupported();
    oneway void onStartCastingRequested(String payload, in Background background);
    oneway void onStopCastingRequested(in Background background);
}
