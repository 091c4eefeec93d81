package app.goal.dao

import android.graphics.Typeface
import androidx.lifecycle.LiveData
import app.model.NamedColor

/**
 * The GoalType DAO: row count, bulk insert and the observed list.
 */
abstract class TextStyleState {
    abstract val selectedIndex: Int

    abstract val restoreLiveData: LiveData<List<NamedColor>>

    abstract fun insertAll(namedColors: List<@JvmWildcard NamedColor>): List<Long>
}
