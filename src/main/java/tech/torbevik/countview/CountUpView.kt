package tech.torbevik.countview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a time counting up (h:mm:ss): from a start time with startFrom, or fixed with showElapsed.
 * A started view ticks once a second; its text changes only while updateCounter is true.
 */
class CountUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var start = 0L
    private var running = false
    private val ticker = object : Runnable {
        override fun run() {
            if (!running) return
            if (updateCounter) show(System.currentTimeMillis() - start)
            postDelayed(this, 1000)
        }
    }

    fun startFrom(startMillis: Long) {
        start = startMillis
        running = true
        show(System.currentTimeMillis() - start)
        removeCallbacks(ticker)
        postDelayed(ticker, 1000)
    }

    fun showElapsed(millis: Long) {
        running = false
        removeCallbacks(ticker)
        show(millis)
    }

    private fun show(millis: Long) {
        val s = maxOf(millis, 0L) / 1000
        text = String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(ticker)
        if (running) postDelayed(ticker, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(ticker)
        super.onDetachedFromWindow()
    }

    companion object {
        /** The one "keep updating" flag of all CountUpViews: screens clear it when they leave, set it on resume. */
        @JvmField var updateCounter = true
    }
}
