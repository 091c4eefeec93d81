package app.tabs

import tech.torbevik.tth.R

/** The ids of the first count tabs of the goal detail pager (0 = progress, 1 = history). */
object TabIds {
    @JvmStatic fun ids(count: Int): IntArray = IntArray(count) { it }
}

/** Title and layout of each tab id. */
object TabResources {
    @JvmStatic fun titleRes(id: Int): Int = if (id == 0) R.string.goal_detail_tab_progress else R.string.goal_detail_tab_history

    @JvmStatic fun layoutRes(id: Int): Int = if (id == 0) R.layout.fragment_tab_current_progress else R.layout.fragment_tab_paging_history
}
