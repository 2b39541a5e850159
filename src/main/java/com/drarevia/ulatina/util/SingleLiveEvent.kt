/*
 * A LiveData that passes each value it is given to an observer at most once, so a retained value
 * is not delivered again to an observer that subscribes later.
 */
package com.drarevia.ulatina.util

import android.util.Log

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set to true by setValue and cleared by whichever wrapped observer receives the change first,
     * so any other observers skip it; postValue also passes through here because it ends in
     * setValue.
     */
    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, object: Observer<T>{
            override fun onChanged(o: T) {
                // Forward only values set since the last delivery
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(o)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        mPending.set(true)
        super.setValue(t)
    }

    /**
     * Fires the event with a null value, so observers must accept null.
     */
    fun call() {
        value = null
    }

    companion object {
        private var TAG: String = "SingleLiveEvent"
    }
}
