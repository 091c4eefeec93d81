package app.ui.rating

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RatingBar
import app.dialog.SafeAlertDialogBuilder

/** Called with the stars chosen (0 when none) when the rate button is pressed. */
interface RateCallback {
    fun onRate(likesRate: Int)
}

/** Called with the stars chosen when they reach the builder's threshold. */
interface RatingListener {
    fun onRatingSelected(rate: Int)
}

/** Stars dialog: a 5-star bar, rate (positive), later (neutral, runs closeListener) and an optional negative button. */
class RateDialogBuilder(private val context: Context) {
    var title: String? = null
    var message: String? = null
    var positiveButtonText: String? = null
    var neutralButtonText: String? = null
    var negativeButtonText: String? = null
    var starColor = 0
    var threshold = 4
    var rateCallback: RateCallback? = null
    var ratingListener: RatingListener? = null
    var closeListener: View.OnClickListener? = null

    fun show() {
        val bar = RatingBar(context)
        bar.numStars = 5
        bar.stepSize = 1f
        if (starColor != 0) bar.progressTintList = ColorStateList.valueOf(starColor)
        bar.onRatingBarChangeListener = RatingChangeListener.INSTANCE
        val frame = FrameLayout(context)
        frame.addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val builder = SafeAlertDialogBuilder(context).setTitle(title).setMessage(message).setView(frame)
        builder.setPositiveButton(positiveButtonText) { _, _ ->
            val stars = bar.rating.toInt()
            rateCallback?.onRate(stars)
            if (stars >= threshold) ratingListener?.onRatingSelected(stars)
        }
        if (neutralButtonText != null) builder.setNeutralButton(neutralButtonText) { _, _ -> closeListener?.onClick(bar) }
        if (negativeButtonText != null) builder.setNegativeButton(negativeButtonText, null)
        builder.show()
    }

    companion object {
        const val TAG = "RateDialogBuilder"
    }
}
