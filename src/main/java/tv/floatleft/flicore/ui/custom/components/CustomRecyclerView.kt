/*
 * Adds three behaviours to RecyclerView: a callback with the settled position whenever scrolling
 * goes idle, a self-rescheduling auto-scroll Runnable, and a scrollToPosition that lands items
 * leftScrollAnchor pixels from the start. Auto-scroll lives only while it is enabled and the view
 * is attached; detaching cancels it and reattaching does not restart it.
 */
package tv.floatleft.flicore.ui.custom.components

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * RecyclerView for content rows: tells a listener which item a scroll settled on, can page through
 * its items on its own, and scrolls items to a left anchor.
 */
open class CustomRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    interface PositionChangeListener {
        fun onPositionChanged(position: Int)
    }

    // The list this row scrolls inside, if any
    private var verticalContainer: RecyclerView? = null
    private var positionChangeListener: PositionChangeListener? = null
    private var leftScrollAnchor = 0
    private var autoScrollEnabled = false

    private val autoScroll = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (autoScrollEnabled && count > 1) {
                // Advances one item and wraps around; for example, with 5 items at position 4 it
                // scrolls to 0. With one item or none, the loop stops.
                smoothScrollToPosition((currentPosition() + 1) % count)
                postDelayed(this, AUTO_SCROLL_MILLIS)
            }
        }
    }

    fun setVerticalContainer(container: RecyclerView?) {
        verticalContainer = container
    }

    fun setPositionChangeListener(listener: PositionChangeListener?) {
        positionChangeListener = listener
    }

    fun setLeftScrollAnchor(offset: Int) {
        leftScrollAnchor = offset
    }

    fun setAutoScrollEnabled(enabled: Boolean) {
        autoScrollEnabled = enabled
        // Removing first keeps at most one run pending, so repeated enables do not stack loops.
        removeCallbacks(autoScroll)
        if (enabled) postDelayed(autoScroll, AUTO_SCROLL_MILLIS)
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids use the anchor too; other managers
     * fall back to the plain scroll.
     */
    override fun scrollToPosition(position: Int) {
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, leftScrollAnchor)
                ?: super.scrollToPosition(position)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // This fires on every idle, even when the position has not changed.
        if (state == SCROLL_STATE_IDLE) positionChangeListener?.onPositionChanged(currentPosition())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(autoScroll)
        super.onDetachedFromWindow()
    }

    /**
     * When no item is completely visible, the result is NO_POSITION (-1), which is clamped to 0.
     */
    private fun currentPosition(): Int =
            ((layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0).coerceAtLeast(0)

    companion object {
        const val AUTO_SCROLL_MILLIS = 5000L
    }
}
