/*
 * Copies the edited form values onto the selected goal, saves it, and republishes it. selectedGoal
 * must already hold a goal.
 */
package app.viewmodel

internal class UpdateGoalTask(
    private val viewModel: GoalViewModel,
    private val name: String,
    private val description: String,
    private val categoryId: Int,
    private val target: Long,
    private val type: Int
) : () -> Unit {
    override fun invoke() {
        val goal = viewModel.selectedGoal.value!!

        goal.title = name
        goal.description = description
        // The type argument is stored in the goal's order field.
        goal.order = type
        goal.categoryId = categoryId
        goal.initialHours = target

        viewModel.goalRepository.database.goalDao.updateGoal(goal)
        viewModel.selectedGoal.postValue(goal)
    }
}
