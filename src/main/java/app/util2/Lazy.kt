/*
 * Computes a value on its first read and caches it, using double-checked locking. The volatile
 * _value gives a lock-free fast path once it is set. The synchronized block checks again, so the
 * initializer runs only once, and then releases it.
 */
package app.util2

import java.io.Serializable

class Lazy<out T>(initializer: () -> T) : Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * The instance itself marks "not computed", so a computed null is still cached and not
     * recomputed.
     */
    @Volatile private var _value: Any? = this
    val value: T
        get() {
            val _v1 = _value
            if (_v1 !== this) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== this) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Never forces computation.
     */
    override fun toString(): String =
        if (_value !== this)
            value.toString()
        else
            "Lazy value not initialized yet."

    private val lock = this
}
