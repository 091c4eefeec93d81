package app.goal.dao

import android.graphics.Typeface
import androidx.lifecycle.LiveData
import app.model.GoalType

/**
 * The GoalType DAO: row count, bulk insert and the observed list.
 */
abstract class GoalTypeDao {
    abstract val goalTypeCount: Int

    abstract val goalTypesLiveData: LiveData<List<GoalType>>

    abstract fun insertAll(goalTypes: List<@JvmWildcard GoalType>): List<Long>
}
