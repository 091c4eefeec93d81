package app.viewmodel

internal class LoadGoalTask(private val viewModel: GoalViewModel, private val goalId: Int) : () -> Unit {
    /**
     * goalId is passed to getGoal as is, and the loaded goal replaces selectedGoal.
     */
    override fun invoke() = viewModel.selectedGoal.postValue(viewModel.goalRepository.database.goalDao.getGoal(goalId))
}
