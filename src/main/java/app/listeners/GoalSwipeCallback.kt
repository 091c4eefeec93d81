package app.listeners

import androidx.recyclerview.widget.RecyclerView
import app.swipe.DeleteSwipeCallback
import tech.torbevik.tth.app.architecture.ui.MainActivity

/**
 * Swipe callback that asks the activity to delete the swiped goal.
 */

class GoalSwipeCallback(private val activity: MainActivity) : DeleteSwipeCallback(activity) {
    /**
     * Shows the delete dialog for the swiped item.
     *
     * @param holder A reference to the item to be deleted.
     */
    override fun onItemSwiped(holder: RecyclerView.ViewHolder) {
        // Only opens the delete dialog. Nothing is deleted here.
        activity.showDeleteDialog(holder.adapterPosition)
    }
}
