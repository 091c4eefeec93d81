package bundle

import android.os.Bundle
import android.os.IBinder

/**
 * Inserts an [IBinder] value into the mapping of [bundle], replacing any existing value
 * for the given key. The value may be null.
 *
 * @param key a String
 * @param value an IBinder object, or null
 */
fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
	// Replaces any value under key, whatever its type, not only a binder.
	bundle.putBinder(key, value)
}
