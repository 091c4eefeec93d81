package app.goal.dao

import android.graphics.Path
import androidx.lifecycle.LiveData

abstract class ShapeProvider {
    abstract val cornerCount: Int

    /**
     * May return null instead of a path for the given bounds.
     */
    abstract fun buildRectPath(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ): Path?

    abstract val shapeLiveData: LiveData<Unit>
}
