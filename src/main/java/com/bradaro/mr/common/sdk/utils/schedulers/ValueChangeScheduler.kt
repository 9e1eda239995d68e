/*
 * Keeps a last-seen value and a callback per task id, and runs the callback only when a
 * caller-supplied condition accepts the change from the stored value to a new one. Registering
 * again under the same id replaces both the value and the callback.
 */
package com.bradaro.mr.common.sdk.utils.schedulers

import timber.log.Timber

class ValueChangeScheduler<T> {
    private val tasks: HashMap<Int, Pair<T, ((T) -> Unit)>> = HashMap()

    fun registerTask(taskId: Int, initialValue: T, task: (T) -> Unit) {
        this.tasks[taskId] = Pair(initialValue, task)
    }

    /**
     * If no task is registered under the id, the call is ignored. With value 0 and condition new >
     * old, passing 5 runs the task and stores 5; passing 3 afterwards does nothing.
     */
    fun performIfMatches(taskId: Int, newValue: T, condition: (T, T) -> Boolean) {
        this.tasks[taskId]?.let {
            if (condition(it.first, newValue)) {
                // The new value is stored before the callback runs, so it becomes the baseline
                // even if the callback throws.
                this.tasks[taskId] = Pair(newValue, it.second)
                try {
                    it.second.invoke(newValue)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    fun unregisterTask(taskId: Int) {
        this.tasks.remove(taskId)
    }
}
