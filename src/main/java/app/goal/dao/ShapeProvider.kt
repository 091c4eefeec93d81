/*
 * Declares game level storage: a level count, a bulk insert returning a list of Longs, an observed
 * level list, and a rectangle path that defaults to null.
 */
package app.goal.dao

import android.graphics.Path
import androidx.lifecycle.LiveData
import app.model.GameLevel

abstract class GameLevelDao {
    abstract val levelCount: Int

    open fun buildRectPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Path? = null

    abstract fun insertAll(levels: List<@JvmWildcard GameLevel>): List<Long>

    abstract val levelsLiveData: LiveData<List<GameLevel>>
}
