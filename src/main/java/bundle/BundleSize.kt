package bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/**
 * Inserts a Size value into the mapping of [bundle], replacing any existing
 * value for the given key. The value may be null.
 *
 * @param key a String
 * @param value a Size object, or null
 */
fun putSize(bundle: Bundle, key: String, value: Size?) {
	// A null value is stored as an entry, so the key stays present.
	bundle.putSize(key, value)
}


/**
 * Inserts a SizeF value into the mapping of [bundle], replacing any existing
 * value for the given key. The value may be null.
 *
 * @param key a String
 * @param value a SizeF object, or null
 */
fun putSizeF(bundle: Bundle, key: String, value: SizeF?) {
	// As in putSize, a null value is stored under the key rather than removing it.
	bundle.putSizeF(key, value)
}
