/*
 * Moves a FloatingActionButton in step with an AppBarLayout: whenever the app bar moves, the
 * button's translationY is set from the bar's y position.
 */
package tech.torbevik.tth.library.util.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ScrollingFABBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<FloatingActionButton>(context, attrs) {

    private val scrollDistance = 56

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            // If the bar is at y = -28, then -28 / 56 = -0.5, and with a height of 56 plus a
            // bottom margin of 16 the result is -0.5 × -72 = 36 px downward.
            child.translationY = (dependency.getY() / scrollDistance) * -(child.height + (child.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin)
        }
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true
    }
}
