/*
 * LiveData that lets each value set through setValue reach an observer at most once. A shared flag
 * is raised on each set and cleared atomically by whichever wrapped observer delivers the value
 * first.
 */
package app.ui.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)


    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        hasActiveObservers()

        // Deliver each value only once, right after it has been set
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false))
                observer.onChanged(t)
        })
    }


    @MainThread
    override fun setValue(value: T?) {
        // A value set while no observer is active keeps the flag raised until an observer becomes
        // active, and that observer then receives it.
        pending.set(true)
        super.setValue(value)
    }

}
