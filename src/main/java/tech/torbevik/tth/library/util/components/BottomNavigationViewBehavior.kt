/*
 * Slides a BottomNavigationView off the bottom edge while content scrolls down, and back while it
 * scrolls up, by animating translationY. onLayoutChild records the view's height at each layout,
 * and onNestedScroll moves the view by that distance.
 */
package tech.torbevik.tth.library.util.components

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationViewBehavior : CoordinatorLayout.Behavior<BottomNavigationView>() {

    private var viewHeight = 0

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: BottomNavigationView,
        layoutDirection: Int
    ): Boolean {
        // Returning false leaves the normal layout to CoordinatorLayout.
        viewHeight = child.height
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomNavigationView,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only vertical nested scrolls are followed, so horizontal ones never reach
        // onNestedScroll.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomNavigationView,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // A dyConsumed of 0 leaves the view where it is, and each move cancels the running
        // animation before starting a 200 ms one.
        if (dyConsumed > 0) {
            child.clearAnimation()
            child.animate().translationY(viewHeight.toFloat()).duration = 200
        } else if (dyConsumed < 0) {
            child.clearAnimation()
            child.animate().translationY(0.toFloat()).duration = 200
        }
    }
}
