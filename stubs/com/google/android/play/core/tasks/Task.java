// Stand-in for Play Core's Task (com.google.android.play.core.tasks), which no registry serves:
// the result of an asynchronous store call. Listeners run when it completes, at once if it
// already has.
package com.google.android.play.core.tasks;

import java.util.ArrayList;
import java.util.List;

public final class Task<ResultT> {
    private boolean mComplete;
    private ResultT mResult;
    private RuntimeExecutionException mException;
    private final List<OnCompleteListener<ResultT>> mCompleteListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super ResultT>> mSuccessListeners = new ArrayList<>();

    /** The result; throws the task's failure, or IllegalStateException before it completes. */
    public synchronized ResultT getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            throw mException;
        }
        return mResult;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        synchronized (this) {
            if (!mComplete) {
                mCompleteListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    /** The listener hears only a successful result. */
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        synchronized (this) {
            if (!mComplete) {
                mSuccessListeners.add(listener);
                return this;
            }
        }
        if (mException == null) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    /** Completes the task with a result (done by the store). */
    public void setResult(ResultT result) {
        complete(result, null);
    }

    /** Completes the task with a failure (done by the store). */
    public void setException(RuntimeExecutionException exception) {
        complete(null, exception);
    }

    private void complete(ResultT result, RuntimeExecutionException exception) {
        List<OnCompleteListener<ResultT>> completeListeners;
        List<OnSuccessListener<? super ResultT>> successListeners;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            completeListeners = new ArrayList<>(mCompleteListeners);
            successListeners = new ArrayList<>(mSuccessListeners);
            mCompleteListeners.clear();
            mSuccessListeners.clear();
        }
        if (exception == null) {
            for (OnSuccessListener<? super ResultT> listener : successListeners) {
                listener.onSuccess(result);
            }
        }
        for (OnCompleteListener<ResultT> listener : completeListeners) {
            listener.onComplete(this);
        }
    }
}
