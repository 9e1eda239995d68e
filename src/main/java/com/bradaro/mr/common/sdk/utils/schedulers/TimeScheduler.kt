/*
 * Runs Runnables repeatedly on RxJava interval timers, keyed by an integer task id. Each
 * scheduleTask overload first disposes any subscription already stored under the same id and then
 * stores the new one, so at most one timer per id stays in the map. The task runs on a background
 * timer thread, not on the caller's thread. removeTask stops a task and forgets it, and isDisposed
 * reports its state.
 */
package com.bradaro.mr.common.sdk.utils.schedulers

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class TimeScheduler {

    /**
     * Maps each task id to its live subscription; an entry is replaced on reschedule and removed
     * only by removeTask.
     */
    val disposables: HashMap<Int, Disposable> = HashMap()

    fun isDisposed(taskId: Int): Boolean {
        // An id that was never scheduled or has been removed counts as disposed, so this returns
        // true.
        return disposables[taskId]?.isDisposed ?: true
    }

    fun scheduleTask(taskId: Int, interval: Long, timeUnit: TimeUnit, task: Runnable) {
        // Stops the previous timer under this id so the two schedules do not both keep firing.
        disposables[taskId]?.dispose()
        val disposable =
            Observable.interval(interval, timeUnit).subscribeOn(Schedulers.io())
                .subscribe {
                    // The exception is caught and logged so that one failing run does not end the
                    // subscription and cancel all later ticks.
                    try {
                        task.run()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
        disposables[taskId] = disposable
    }

    /**
     * The first run happens after initialDelay, and later runs follow every interval.
     */
    fun scheduleTask(
        taskId: Int,
        initialDelay: Long,
        interval: Long,
        timeUnit: TimeUnit,
        task: Runnable
    ) {
        disposables[taskId]?.dispose()
        val disposable =
            Observable.interval(
                initialDelay,
                interval,
                timeUnit
            ).subscribeOn(Schedulers.io())
                .subscribe {
                    try {
                        task.run()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
        disposables[taskId] = disposable
    }

    /**
     * This overload runs the task exactly `repeat` times. For example, with initialDelay=1,
     * interval=2 and repeat=3 in seconds, it runs at 1s, 3s and 5s and then completes.
     */
    fun scheduleTask(
        taskId: Int,
        initialDelay: Long,
        interval: Long,
        timeUnit: TimeUnit,
        repeat: Long,
        task: Runnable
    ) {
        disposables[taskId]?.dispose()
        val disposable =
            Observable.intervalRange(0, repeat, initialDelay, interval, timeUnit).subscribeOn(Schedulers.io())
                .subscribe {
                    try {
                        task.run()
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
        disposables[taskId] = disposable
    }

    /**
     * An unknown id is a no-op.
     */
    fun removeTask(taskId: Int) {
        disposables[taskId]?.dispose()
        disposables.remove(taskId)
    }
}
