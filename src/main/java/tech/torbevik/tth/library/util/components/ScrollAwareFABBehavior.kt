package tech.torbevik.tth.library.util.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The (Context, AttributeSet) constructor lets the behavior be named from layout XML; both
 * arguments go unused.
 */
class ScrollAwareFABBehavior(context: Context, attrs: AttributeSet) : FloatingActionButton.Behavior() {

    // The last vertical scroll step: positive down, negative up.
    private var lastDyConsumed = 0

    /**
     * Called when a nested scroll in progress has stopped.
     *
     * Hides the FAB after a scroll down and shows it after a scroll up.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, type: Int) {
        if (lastDyConsumed > 0) {
            if (child.visibility == View.VISIBLE) {
                child.visibility = View.INVISIBLE
            }
        } else if (lastDyConsumed < 0) {
            if (child.visibility != View.VISIBLE) {
                //Show FAB
                child.show()
            }
        }
    }

    /**
     * Called when a nested scroll in progress will update the consumed view hierarchy offsets and scrolling.
     *
     * Overridden to implement Scroll As Hide&Show
     */
    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View,
                                dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                type: Int, consumed: IntArray) {
        // Reports the leftover distance as consumed by this behavior, so CoordinatorLayout passes
        // none of it further up.
        consumed[0] += dxUnconsumed
        consumed[1] += dyUnconsumed
        // Calls the eight-argument overload, which is not overridden here, so the inherited
        // FloatingActionButton handling still runs.
        onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        lastDyConsumed = dyConsumed

        if (dyConsumed > 0) {       //when user scrolling down
            if (child.visibility == View.VISIBLE) {
                // INVISIBLE hides the button at once and keeps its layout space, while show()
                // below animates it back.
                child.visibility = View.INVISIBLE
            }
        } else if (dyConsumed < 0) {        //when user scrolling up
            if (child.visibility != View.VISIBLE) {
                //Show FAB
                child.show()
            }
        }
    }

    /**
     * Accepts only vertical nested scrolls.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton,
                                     directTargetChild: View, target: View, axes: Int): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    //Touch scrolls are also accepted when the five-argument overload accepts them
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton,
                                     directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // && binds tighter than ||, so this reads as vertical OR (touch AND the five-argument
        // check).
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || type == ViewCompat.TYPE_TOUCH && onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes)
    }
}
