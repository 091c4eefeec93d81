/*
 * Provides a RecyclerView swipe-to-delete callback that allows only left swipes, moves no rows and
 * leaves the first row fixed. Subclasses supply onItemSwiped, which onSwiped forwards to. While a
 * row slides, a red backdrop sized to the swipe distance is drawn with a vertically centred delete
 * icon. A cancelled swipe instead has its exposed strip erased with a CLEAR paint.
 */
package app.swipe

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.core.content.ContextCompat
import tech.torbevik.tth.R

abstract class DeleteSwipeCallback(context: Context) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    val icon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24)
    val iconWidth: Int? = icon?.intrinsicWidth
    val iconHeight: Int? = icon?.intrinsicHeight
    val background: ColorDrawable = ColorDrawable()
    val backgroundColor = Color.parseColor("#f44336")
    val clearPaint: Paint = Paint().apply {
        // CLEAR mode erases the pixels it covers, wiping leftover red once a swipe is cancelled.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    final override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        when {
            // Position 0 gets no movement flags, so the first row can be neither swiped nor
            // dragged.
            viewHolder.adapterPosition == 0 -> 0

            // The base callback's drag and swipe directions as movement flags
            else -> makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder))
        }

    /**
     * Drag directions are 0, and any move is refused anyway.
     */
    final override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    abstract fun onItemSwiped(holder: RecyclerView.ViewHolder)

    final override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = onItemSwiped(viewHolder)

    final override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // A zero offset with no active touch means the row has settled back after release.
        val isCanceled = dX == 0f && !isCurrentlyActive
        if (isCanceled) {
            c.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), clearPaint)
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }

        background.color = backgroundColor
        // dX is negative for a left swipe, so the backdrop spans from right+dX to right; for
        // example, right 1080 and dX -200 give 880 to 1080.
        background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        background.draw(c)

        // Example: an item height of 120 and an icon height of 24 give a top offset of 48 and a
        // margin of 48, so the icon spans from right-72 to right-48.
        val iconTop = itemView.top + (itemHeight - iconHeight!!) / 2
        val iconMargin = (itemHeight - iconHeight) / 2

        val iconLeft = itemView.right - iconMargin - iconWidth!!
        val iconRight = itemView.right - iconMargin
        val iconBottom = iconTop + iconHeight
        icon?.setBounds(iconLeft, iconTop, iconRight, iconBottom)
        icon?.draw(c)

        // Lets the base callback apply its usual row translation after the backdrop is painted.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
