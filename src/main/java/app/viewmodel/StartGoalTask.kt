/*
 * Builds a new goal from the form values and inserts it. It posts true after the insert, or false
 * after a logged and reported exception.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.model.Goal
import crash.CrashReporter
import java.util.Calendar

private const val TAG = "StartViewModel"

internal class StartGoalTask(
    private val categoryId: Int,
    private val target: Long,
    private val name: String,
    private val description: String,
    private val type: Int,
    private val viewModel: GoalViewModel,
    private val result: MutableLiveData<Boolean>
) : () -> Unit {
    override fun invoke() {
        try {
            val timeNow = Calendar.getInstance().time
            // The Goal constructor takes the values in a different order from this task's
            // parameters: categoryId, null, target, name, description, start time, type.
            val goal = Goal(categoryId, null, target, name, description, timeNow, type)
            viewModel.goalRepository.database.goalDao.insertGoal(goal)
            Log.i(TAG, "Goal started.")
            result.postValue(true)
        } catch (e: Exception) {
            Log.e(TAG, "Error starting a goal.", e)
            CrashReporter.report("Error starting a goal.", e)
            result.postValue(false)
        }
    }
}
