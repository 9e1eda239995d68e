// Stand-in for Play Core's OnCompleteListener (com.google.android.play.core.tasks), which no
// registry serves: hears a Task complete, whether it succeeded or failed.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
