package app.listeners

import androidx.recyclerview.widget.RecyclerView
import tech.torbevik.tth.app.architecture.ui.MainActivity

/**
 * Dismisses the activity's snackbar when the list is scrolled down.
 */
class SnackbarHideScrollListener(
        private val activity: MainActivity

) : RecyclerView.OnScrollListener() {
    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
        // A positive dy means the list moved down.
        if (dy > 0) {
            // Dismisses the snackbar only while it is shown.
            val currentSnackBar = activity.snackbar!!
            if (currentSnackBar.isShown) {
                activity.snackbar!!.dismiss()
            }
        }
    }
}
