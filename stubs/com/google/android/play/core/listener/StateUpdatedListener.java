// Stand-in for Play Core's StateUpdatedListener (com.google.android.play.core.listener), which no
// registry serves: hears each state the store reports.
package com.google.android.play.core.listener;

public interface StateUpdatedListener<StateT> {
    void onStateUpdate(StateT state);
}
