/*
 * Forwards one value to observer, then removes itself from liveData, where it must be registered.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class OneShotObserver(
    private val observer: Observer<Any?>,
    private val liveData: LiveData<Any?>
) : Observer<Any?>{
    
    override fun onChanged(value: Any?) {
        observer.onChanged(value)
        liveData.removeObserver(this)
    }
}
