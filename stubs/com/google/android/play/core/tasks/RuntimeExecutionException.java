// Stand-in for Play Core's RuntimeExecutionException (com.google.android.play.core.tasks), which
// no registry serves: the failure of a Task, thrown by getResult, with the store's error code.
package com.google.android.play.core.tasks;

public class RuntimeExecutionException extends RuntimeException {
    private final int mErrorCode;

    public RuntimeExecutionException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
