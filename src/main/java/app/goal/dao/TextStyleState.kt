package app.goal.dao

import android.graphics.Typeface
import androidx.lifecycle.LiveData

/**
 * Holds the chosen style index and applies a typeface with a bold flag.
 */
abstract class TextStyleState {
    abstract var selectedIndex: Int

    abstract val restoreLiveData: LiveData<Unit>

    abstract fun applyTypeface(typeface: Typeface, isBold: Boolean)
}
